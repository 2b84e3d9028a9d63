/*
 * Binds the dialog_wheel_picker_single layout: a RecyclerWheelPicker and two TextViews, tvCancel
 * and tvOk, under a LinearLayout root. inflate builds the layout and hands its root to bind. bind
 * looks up all three children and either returns a fully populated instance or throws.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;
import com.tg.app.view.recyclerwheel.RecyclerWheelPicker;

public final class DialogWheelPickerSingleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RecyclerWheelPicker rvPicker1;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  private DialogWheelPickerSingleBinding(@NonNull LinearLayout root,
      @NonNull RecyclerWheelPicker rvPicker1, @NonNull TextView tvCancel, @NonNull TextView tvOk) {
    this.root = root;
    this.rvPicker1 = rvPicker1;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogWheelPickerSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWheelPickerSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout parameters here. Attaching is done
    // separately so that bind always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_wheel_picker_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWheelPickerSingleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order: rvPicker1, tvCancel, tvOk. If, say, tvCancel is absent, id still
    // holds R.id.tv_cancel when the block is left, and its resource name goes into the exception
    // message.
    missingId: {
      id = R.id.rv_picker1;
      RecyclerWheelPicker rvPicker1 = ViewBindings.findChildViewById(rootView, id);
      if (rvPicker1 == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      return new DialogWheelPickerSingleBinding((LinearLayout) rootView, rvPicker1, tvCancel,
          tvOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
