/*
 * Binds the reset-device description layout, exposing two text views, a check box, a next button,
 * a shadow container and a toolbar as fields. Inflating goes through inflate, which always ends in
 * bind. bind looks up the six children by ID and constructs the binding only if every one exists;
 * otherwise it throws a NullPointerException naming the missing ID.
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

public final class ActivityResetDeviceDescBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appIcon;

  @NonNull
  public final TextView appIcon2;

  @NonNull
  public final CheckBox cbMessageFilterDeviceAll;

  @NonNull
  public final Button next;

  @NonNull
  public final ShadowLayout r1ShadowLayout;

  @NonNull
  public final View toolbar;

  /**
   * Only bind calls this, so an instance always holds six non-null children taken from the same
   * root.
   */
  private ActivityResetDeviceDescBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView appIcon, @NonNull TextView appIcon2,
      @NonNull CheckBox cbMessageFilterDeviceAll, @NonNull Button next,
      @NonNull ShadowLayout r1ShadowLayout, @NonNull View toolbar) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appIcon2 = appIcon2;
    this.cbMessageFilterDeviceAll = cbMessageFilterDeviceAll;
    this.next = next;
    this.r1ShadowLayout = r1ShadowLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetDeviceDescBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the caller is responsible for placing getRoot()
    // into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetDeviceDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params can be generated, while attach stays false;
    // attachment is done by hand below, so the root is never added twice.
    View root = inflater.inflate(R.layout.activity_reset_device_desc, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetDeviceDescBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      // The check order matters for diagnosis: a layout lacking both app_icon and toolbar reports
      // app_icon, because it is checked first.
      id = R.id.app_icon;
      TextView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_icon2;
      TextView appIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (appIcon2 == null) {
        break missingId;
      }

      id = R.id.cb_message_filter_device_all;
      CheckBox cbMessageFilterDeviceAll = ViewBindings.findChildViewById(rootView, id);
      if (cbMessageFilterDeviceAll == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.r1_shadow_layout;
      ShadowLayout r1ShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (r1ShadowLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root class fails this cast even though every
      // child lookup succeeded.
      return new ActivityResetDeviceDescBinding((RelativeLayout) rootView, appIcon, appIcon2,
          cbMessageFilterDeviceAll, next, r1ShadowLayout, toolbar);
    }
    // Only the first missing view is reported; fixing it and re-running can reveal the next one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
