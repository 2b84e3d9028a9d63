/*
 * Binds the view_ap_guide layout, holding a RelativeLayout root and eight child views: two
 * Buttons, a CheckBox, a ShadowLayout and four TextViews. inflate creates the view tree from the
 * layout and hands its root to bind, which fetches each child by id in a fixed order and either
 * returns a fully filled binding or throws. Callers reach the children through the public final
 * fields, which cannot be reassigned after construction.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lijiankun24.shadowlayout.ShadowLayout;
import com.tg.app.R;

public final class ViewApGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button backToolbar;

  @NonNull
  public final Button btnBeforeAddNext;

  @NonNull
  public final CheckBox cbListener;

  /**
   * slRectangle is typed as ShadowLayout, so the view declared for sl_rectangle must be of that
   * class, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ShadowLayout slRectangle;

  @NonNull
  public final TextView tvDeviceApAddHelp;

  @NonNull
  public final TextView tvDeviceApAddTitle;

  @NonNull
  public final TextView tvDeviceWifiAddTitle;

  @NonNull
  public final TextView tvPreparationBeforeAddDescription;

  private ViewApGuideBinding(@NonNull RelativeLayout rootView, @NonNull Button backToolbar,
      @NonNull Button btnBeforeAddNext, @NonNull CheckBox cbListener,
      @NonNull ShadowLayout slRectangle, @NonNull TextView tvDeviceApAddHelp,
      @NonNull TextView tvDeviceApAddTitle, @NonNull TextView tvDeviceWifiAddTitle,
      @NonNull TextView tvPreparationBeforeAddDescription) {
    this.rootView = rootView;
    this.backToolbar = backToolbar;
    this.btnBeforeAddNext = btnBeforeAddNext;
    this.cbListener = cbListener;
    this.slRectangle = slRectangle;
    this.tvDeviceApAddHelp = tvDeviceApAddHelp;
    this.tvDeviceApAddTitle = tvDeviceApAddTitle;
    this.tvDeviceWifiAddTitle = tvDeviceWifiAddTitle;
    this.tvPreparationBeforeAddDescription = tvPreparationBeforeAddDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewApGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewApGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; whether it also receives the view is
    // decided by attachToParent below.
    View root = inflater.inflate(R.layout.view_ap_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewApGuideBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run in field order, each first setting id; the first null exits this block, so
    // later views are never searched. For example, if cb_listener is absent, backToolbar and
    // btnBeforeAddNext are found, id becomes R.id.cb_listener, the lookup returns null and the
    // exception names cb_listener.
    missingId: {
      id = R.id.back_toolbar;
      Button backToolbar = ViewBindings.findChildViewById(rootView, id);
      if (backToolbar == null) {
        break missingId;
      }

      id = R.id.btn_before_add_next;
      Button btnBeforeAddNext = ViewBindings.findChildViewById(rootView, id);
      if (btnBeforeAddNext == null) {
        break missingId;
      }

      id = R.id.cb_listener;
      CheckBox cbListener = ViewBindings.findChildViewById(rootView, id);
      if (cbListener == null) {
        break missingId;
      }

      id = R.id.sl_rectangle;
      ShadowLayout slRectangle = ViewBindings.findChildViewById(rootView, id);
      if (slRectangle == null) {
        break missingId;
      }

      id = R.id.tv_device_ap_add_help;
      TextView tvDeviceApAddHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceApAddHelp == null) {
        break missingId;
      }

      id = R.id.tv_device_ap_add_title;
      TextView tvDeviceApAddTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceApAddTitle == null) {
        break missingId;
      }

      id = R.id.tv_device_wifi_add_title;
      TextView tvDeviceWifiAddTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceWifiAddTitle == null) {
        break missingId;
      }

      id = R.id.tv_preparation_before_add_description;
      TextView tvPreparationBeforeAddDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPreparationBeforeAddDescription == null) {
        break missingId;
      }

      // Only reached when all eight lookups returned non-null, so every @NonNull field is filled.
      return new ViewApGuideBinding((RelativeLayout) rootView, backToolbar, btnBeforeAddNext,
          cbListener, slRectangle, tvDeviceApAddHelp, tvDeviceApAddTitle, tvDeviceWifiAddTitle,
          tvPreparationBeforeAddDescription);
    }
    // Only reached through a break, so id is always the id of a missing view; getResources on the
    // root converts it to a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
