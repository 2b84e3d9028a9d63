/*
 * Binds the reset-device layout: three text views, a check box, a page indicator, a next button, a
 * shadow container, a toolbar and a view pager. Callers use either inflate overload, which
 * inflates the layout resource and delegates to bind. They can also call bind on an already
 * inflated tree. bind resolves all nine children by ID in a fixed order and builds the binding
 * only when none is missing. Otherwise it throws, naming the first absent ID.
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
import androidx.viewpager.widget.ViewPager;

import com.lijiankun24.shadowlayout.ShadowLayout;
import com.magicindicator.MagicIndicator;
import com.tg.app.R;

public final class ActivityResetDeviceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appIcon;

  @NonNull
  public final TextView appIcon2;

  @NonNull
  public final TextView appIcon3;

  @NonNull
  public final CheckBox cbMessageFilterDeviceAll;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final Button next;

  @NonNull
  public final ShadowLayout r1ShadowLayout;

  @NonNull
  public final View toolbar;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind. The public final fields are set once here and are
   * never null afterwards.
   */
  private ActivityResetDeviceBinding(@NonNull RelativeLayout rootView, @NonNull TextView appIcon,
      @NonNull TextView appIcon2, @NonNull TextView appIcon3,
      @NonNull CheckBox cbMessageFilterDeviceAll, @NonNull MagicIndicator magicIndicator,
      @NonNull Button next, @NonNull ShadowLayout r1ShadowLayout, @NonNull View toolbar,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appIcon2 = appIcon2;
    this.appIcon3 = appIcon3;
    this.cbMessageFilterDeviceAll = cbMessageFilterDeviceAll;
    this.magicIndicator = magicIndicator;
    this.next = next;
    this.r1ShadowLayout = r1ShadowLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here; the parent, when given, only supplies layout params, and
    // attaching happens through addView.
    View root = inflater.inflate(R.layout.activity_reset_device, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true fails here, since nothing above
      // checks parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      // Lookups follow declaration order, which decides the error: if app_icon and view_pager are
      // both missing, only app_icon appears in the message.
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

      id = R.id.app_icon3;
      TextView appIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (appIcon3 == null) {
        break missingId;
      }

      id = R.id.cb_message_filter_device_all;
      CheckBox cbMessageFilterDeviceAll = ViewBindings.findChildViewById(rootView, id);
      if (cbMessageFilterDeviceAll == null) {
        break missingId;
      }

      id = R.id.magic_indicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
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

      // toolbar is typed as plain View, so only the ID's presence is checked. Views typed more
      // narrowly, such as ViewPager, would throw ClassCastException on assignment if the found
      // view had another class.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Runs only after all nine lookups succeed. The cast requires the layout's root to be a
      // RelativeLayout.
      return new ActivityResetDeviceBinding((RelativeLayout) rootView, appIcon, appIcon2, appIcon3,
          cbMessageFilterDeviceAll, magicIndicator, next, r1ShadowLayout, toolbar, viewPager);
    }
    // id is the last value assigned before the break, which is the first lookup that came back
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
