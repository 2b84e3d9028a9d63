/*
 * Holds typed references to the views of the device-card add layout: a ConstraintLayout root, an
 * ImageButton and a ShadowLayout. Both inflate overloads end in bind, and bind can also be called
 * on a view that is already inflated. bind looks up both children by id and builds the immutable
 * holder, or throws naming the first id it could not find.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.tg.app.R;

public final class LayoutDeviceCardAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnDeviceListItemAddCard;

  @NonNull
  public final ShadowLayout slRectangleShadowLayoutBottom;

  private LayoutDeviceCardAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnDeviceListItemAddCard,
      @NonNull ShadowLayout slRectangleShadowLayoutBottom) {
    this.rootView = rootView;
    this.btnDeviceListItemAddCard = btnDeviceListItemAddCard;
    this.slRectangleShadowLayoutBottom = slRectangleShadowLayoutBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceCardAddBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceCardAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than the parent, which bind needs.
    // When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_device_card_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDeviceCardAddBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id, so
    // the error below can name it.
    missingId: {
      id = R.id.btn_device_list_item_add_card;
      ImageButton btnDeviceListItemAddCard = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceListItemAddCard == null) {
        break missingId;
      }

      id = R.id.sl_rectangle_shadow_layout_bottom;
      ShadowLayout slRectangleShadowLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (slRectangleShadowLayoutBottom == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new LayoutDeviceCardAddBinding((ConstraintLayout) rootView,
          btnDeviceListItemAddCard, slRectangleShadowLayoutBottom);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
