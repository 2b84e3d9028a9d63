/*
 * Binds the "add more device" layout, whose one child is an add ImageButton inside a
 * RelativeLayout root. inflate creates the tree and passes it to bind. bind finds the button by
 * btn_device_list_item_add and throws if it is missing, so a returned holder always carries a
 * non-null button.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class LayoutAddmoreDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnDeviceListItemAdd;

  private LayoutAddmoreDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnDeviceListItemAdd) {
    this.rootView = rootView;
    this.btnDeviceListItemAdd = btnDeviceListItemAdd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddmoreDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddmoreDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root's layout params match the parent. The later
    // addView makes attaching optional.
    View root = inflater.inflate(R.layout.layout_addmore_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddmoreDeviceBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so a break here means btn_device_list_item_add was not found, and
    // id already holds that value for the message.
    missingId: {
      id = R.id.btn_device_list_item_add;
      ImageButton btnDeviceListItemAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceListItemAdd == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new LayoutAddmoreDeviceBinding((RelativeLayout) rootView, btnDeviceListItemAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
