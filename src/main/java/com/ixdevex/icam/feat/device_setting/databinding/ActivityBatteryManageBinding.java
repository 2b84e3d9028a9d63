/*
 * View binding for activity_battery_manage.xml, written in the pattern of the generated ones.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Holds the inflated root and eighteen child views; each field is set once in the private
 * constructor, which only bind calls after every lookup succeeded, so none of them is null.
 */
public final class ActivityBatteryManageBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows ViewBinding's View return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView workModeList;

  @NonNull
  public final TextView deviceWorkModePlan;

  @NonNull
  public final LinearLayout recordArea;

  @NonNull
  public final LinearLayout recordDurationContainer;

  @NonNull
  public final TextView recordDuration;

  @NonNull
  public final Switch humanoidSwitch;

  @NonNull
  public final LinearLayout detectionContainer;

  @NonNull
  public final FrameLayout lowAnchor;

  @NonNull
  public final ImageView lowAnchorIcon;

  /**
   * Typed as plain View, so any view class under the lowToCentre id satisfies bind; the same holds
   * for centreToHigh below.
   */
  @NonNull
  public final View lowToCentre;

  @NonNull
  public final FrameLayout centreAnchor;

  @NonNull
  public final ImageView centreAnchorIcon;

  @NonNull
  public final View centreToHigh;

  @NonNull
  public final FrameLayout highAnchor;

  @NonNull
  public final ImageView highAnchorIcon;

  @NonNull
  public final LinearLayout screenAttrShow;

  @NonNull
  public final Switch screenAttrSwitch;

  @NonNull
  public final TextView batteryLeft;

  /**
   * Argument order must match the call at the end of bind; many parameters share a type (TextView,
   * LinearLayout, FrameLayout, ImageView, Switch), so two swapped arguments of one type would
   * still compile.
   */
  private ActivityBatteryManageBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView workModeList, @NonNull TextView deviceWorkModePlan, @NonNull LinearLayout recordArea, @NonNull LinearLayout recordDurationContainer, @NonNull TextView recordDuration, @NonNull Switch humanoidSwitch, @NonNull LinearLayout detectionContainer, @NonNull FrameLayout lowAnchor, @NonNull ImageView lowAnchorIcon, @NonNull View lowToCentre, @NonNull FrameLayout centreAnchor, @NonNull ImageView centreAnchorIcon, @NonNull View centreToHigh, @NonNull FrameLayout highAnchor, @NonNull ImageView highAnchorIcon, @NonNull LinearLayout screenAttrShow, @NonNull Switch screenAttrSwitch, @NonNull TextView batteryLeft) {
    this.rootView = rootView;
    this.workModeList = workModeList;
    this.deviceWorkModePlan = deviceWorkModePlan;
    this.recordArea = recordArea;
    this.recordDurationContainer = recordDurationContainer;
    this.recordDuration = recordDuration;
    this.humanoidSwitch = humanoidSwitch;
    this.detectionContainer = detectionContainer;
    this.lowAnchor = lowAnchor;
    this.lowAnchorIcon = lowAnchorIcon;
    this.lowToCentre = lowToCentre;
    this.centreAnchor = centreAnchor;
    this.centreAnchorIcon = centreAnchorIcon;
    this.centreToHigh = centreToHigh;
    this.highAnchor = highAnchor;
    this.highAnchorIcon = highAnchorIcon;
    this.screenAttrShow = screenAttrShow;
    this.screenAttrSwitch = screenAttrSwitch;
    this.batteryLeft = batteryLeft;
  }

  /**
   * Returns the same view that was passed to bind, so it is the top of the whole inflated layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatteryManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root comes back detached and without
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatteryManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because with true LayoutInflater returns parent
    // instead of the layout's root and bind would search the wrong view; a non-null parent still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_battery_manage, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation; when attachToParent is true, parent must be
      // non-null or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatteryManageBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // Each lookup sets id before searching, and the lookups run in field order and stop at the
    // first miss. Example: with both recordArea and humanoidSwitch absent, only recordArea is
    // reported.
    missingId: {
      id = R.id.workModeList;
      RecyclerView workModeList = ViewBindings.findChildViewById(rootView, id);
      // findChildViewById returns null instead of throwing when no view under rootView has the id,
      // which is what lets each check break out of the block.
      if (workModeList == null) {
        break missingId;
      }

      id = R.id.deviceWorkModePlan;
      TextView deviceWorkModePlan = ViewBindings.findChildViewById(rootView, id);
      if (deviceWorkModePlan == null) {
        break missingId;
      }

      id = R.id.recordArea;
      LinearLayout recordArea = ViewBindings.findChildViewById(rootView, id);
      if (recordArea == null) {
        break missingId;
      }

      id = R.id.recordDurationContainer;
      LinearLayout recordDurationContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordDurationContainer == null) {
        break missingId;
      }

      id = R.id.recordDuration;
      TextView recordDuration = ViewBindings.findChildViewById(rootView, id);
      if (recordDuration == null) {
        break missingId;
      }

      id = R.id.humanoidSwitch;
      Switch humanoidSwitch = ViewBindings.findChildViewById(rootView, id);
      if (humanoidSwitch == null) {
        break missingId;
      }

      id = R.id.detectionContainer;
      LinearLayout detectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (detectionContainer == null) {
        break missingId;
      }

      id = R.id.lowAnchor;
      FrameLayout lowAnchor = ViewBindings.findChildViewById(rootView, id);
      if (lowAnchor == null) {
        break missingId;
      }

      id = R.id.lowAnchorIcon;
      ImageView lowAnchorIcon = ViewBindings.findChildViewById(rootView, id);
      if (lowAnchorIcon == null) {
        break missingId;
      }

      id = R.id.lowToCentre;
      View lowToCentre = ViewBindings.findChildViewById(rootView, id);
      if (lowToCentre == null) {
        break missingId;
      }

      id = R.id.centreAnchor;
      FrameLayout centreAnchor = ViewBindings.findChildViewById(rootView, id);
      if (centreAnchor == null) {
        break missingId;
      }

      id = R.id.centreAnchorIcon;
      ImageView centreAnchorIcon = ViewBindings.findChildViewById(rootView, id);
      if (centreAnchorIcon == null) {
        break missingId;
      }

      id = R.id.centreToHigh;
      View centreToHigh = ViewBindings.findChildViewById(rootView, id);
      if (centreToHigh == null) {
        break missingId;
      }

      id = R.id.highAnchor;
      FrameLayout highAnchor = ViewBindings.findChildViewById(rootView, id);
      if (highAnchor == null) {
        break missingId;
      }

      id = R.id.highAnchorIcon;
      ImageView highAnchorIcon = ViewBindings.findChildViewById(rootView, id);
      if (highAnchorIcon == null) {
        break missingId;
      }

      id = R.id.screenAttrShow;
      LinearLayout screenAttrShow = ViewBindings.findChildViewById(rootView, id);
      if (screenAttrShow == null) {
        break missingId;
      }

      id = R.id.screenAttrSwitch;
      Switch screenAttrSwitch = ViewBindings.findChildViewById(rootView, id);
      if (screenAttrSwitch == null) {
        break missingId;
      }

      id = R.id.batteryLeft;
      TextView batteryLeft = ViewBindings.findChildViewById(rootView, id);
      if (batteryLeft == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view; the cast requires the layout root to
      // be a LinearLayout, and any other root throws ClassCastException here.
      return new ActivityBatteryManageBinding((LinearLayout) rootView, workModeList, deviceWorkModePlan, recordArea, recordDurationContainer, recordDuration, humanoidSwitch, detectionContainer, lowAnchor, lowAnchorIcon, lowToCentre, centreAnchor, centreAnchorIcon, centreToHigh, highAnchor, highAnchorIcon, screenAttrShow, screenAttrSwitch, batteryLeft);
    }
    // Runs only after a break; getResourceName gives the full name in package:type/entry form, so
    // the message names the missing id instead of showing its number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view surfaces as an unchecked NullPointerException, so callers of inflate
    // and bind get no compile-time warning of it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
