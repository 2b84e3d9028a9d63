/*
 * Binds the radio dialog layout's five child views (title, message, option list, cancel and
 * affirm) to typed fields. inflate builds the view tree and passes its root to bind. bind looks up
 * each id in turn and then either returns a binding holding all five views with the root
 * LinearLayout, or throws naming the first id it could not find.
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

public final class LayoutRadioDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView affirm;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView message;

  @NonNull
  public final RecyclerView optionsRv;

  @NonNull
  public final TextView title;

  private LayoutRadioDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView affirm,
      @NonNull TextView cancel, @NonNull TextView message, @NonNull RecyclerView optionsRv,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.affirm = affirm;
    this.cancel = cancel;
    this.message = message;
    this.optionsRv = optionsRv;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRadioDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRadioDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards, so bind gets the layout's own root
    // rather than the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_radio_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRadioDialogBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it still names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.affirm;
      TextView affirm = ViewBindings.findChildViewById(rootView, id);
      if (affirm == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.optionsRv;
      RecyclerView optionsRv = ViewBindings.findChildViewById(rootView, id);
      if (optionsRv == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast holds only while the layout's root is a LinearLayout.
      return new LayoutRadioDialogBinding((LinearLayout) rootView, affirm, cancel, message,
          optionsRv, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if R.id.message is absent, the lookup stops there and the message ends with
    // that id's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
