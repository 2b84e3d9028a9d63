/*
 * View binding for the bottom radio-list dialog: inflate creates the layout, and bind fetches the
 * cancel text and the RecyclerView radioRv, failing with an exception that names the first id it
 * cannot find.
 */
package com.ixdevex.icam.core.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.core.widget.R;

public final class DialogRadioListBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final RecyclerView radioRv;

  private DialogRadioListBottomBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull RecyclerView radioRv) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.radioRv = radioRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRadioListBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRadioListBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false here, so bind always receives the inflated root rather than the
    // parent.
    View root = inflater.inflate(R.layout.dialog_radio_list_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRadioListBottomBinding bind(@NonNull View rootView) {
    // Updated before each lookup; after a break it identifies the view that was missing.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.radioRv;
      RecyclerView radioRv = ViewBindings.findChildViewById(rootView, id);
      if (radioRv == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a LinearLayout or the cast throws.
      return new DialogRadioListBottomBinding((LinearLayout) rootView, cancel, radioRv);
    }
    // Example: a layout that has cancel but no radioRv breaks out with id equal to R.id.radioRv,
    // and that resource's name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
