/*
 * Binds the reset-device-sound layout: a text view, a check box, two images, an inner
 * RelativeLayout, a next button, a shadow container, a toolbar and two info text views. inflate
 * creates the tree and hands it to bind. bind walks ten ID lookups in order and stops at the first
 * null one. A binding is created only when every lookup succeeds, so its fields can be used
 * without null checks.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lijiankun24.shadowlayout.ShadowLayout;
import com.tg.app.R;

public final class ActivityResetDeviceSoundBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appIcon;

  @NonNull
  public final CheckBox cbMessageFilterDeviceAll;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final RelativeLayout llInfo2;

  @NonNull
  public final Button next;

  @NonNull
  public final ShadowLayout r1ShadowLayout;

  @NonNull
  public final View toolbar;

  @NonNull
  public final TextView txtInfo1;

  @NonNull
  public final TextView txtInfo2;

  /**
   * Private constructor; bind is the sole caller, so all ten fields are guaranteed non-null and
   * fixed for the binding's lifetime.
   */
  private ActivityResetDeviceSoundBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView appIcon, @NonNull CheckBox cbMessageFilterDeviceAll,
      @NonNull ImageView image1, @NonNull ImageView image2, @NonNull RelativeLayout llInfo2,
      @NonNull Button next, @NonNull ShadowLayout r1ShadowLayout, @NonNull View toolbar,
      @NonNull TextView txtInfo1, @NonNull TextView txtInfo2) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.cbMessageFilterDeviceAll = cbMessageFilterDeviceAll;
    this.image1 = image1;
    this.image2 = image2;
    this.llInfo2 = llInfo2;
    this.next = next;
    this.r1ShadowLayout = r1ShadowLayout;
    this.toolbar = toolbar;
    this.txtInfo1 = txtInfo1;
    this.txtInfo2 = txtInfo2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetDeviceSoundBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and attaching off; the root is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetDeviceSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is hard-coded false so the inflater only borrows the parent for layout params, and
    // attachment is decided by the flag below.
    View root = inflater.inflate(R.layout.activity_reset_device_sound, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null, since parent
      // is used without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetDeviceSoundBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      // Lookups run top to bottom, and the first failure wins: if image1 and txt_info_2 are both
      // missing, the message names image1 and txt_info_2 is never searched.
      id = R.id.app_icon;
      TextView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.cb_message_filter_device_all;
      CheckBox cbMessageFilterDeviceAll = ViewBindings.findChildViewById(rootView, id);
      if (cbMessageFilterDeviceAll == null) {
        break missingId;
      }

      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      // llInfo2 is typed as RelativeLayout, so a view with this ID of another class fails with
      // ClassCastException on assignment rather than taking the null path.
      id = R.id.ll_info_2;
      RelativeLayout llInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (llInfo2 == null) {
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

      id = R.id.txt_info_1;
      TextView txtInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (txtInfo1 == null) {
        break missingId;
      }

      id = R.id.txt_info_2;
      TextView txtInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (txtInfo2 == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view; the root cast requires the inflated root
      // to be a RelativeLayout.
      return new ActivityResetDeviceSoundBinding((RelativeLayout) rootView, appIcon,
          cbMessageFilterDeviceAll, image1, image2, llInfo2, next, r1ShadowLayout, toolbar,
          txtInfo1, txtInfo2);
    }
    // id holds the failing lookup's ID at this point, because each step assigns it just before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
