/*
 * View binding for activity_device_setting.xml, written in the pattern of the generated ones.
 */
package com.ixdevex.icam.feat.device_setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixdevex.icam.feat.device_setting.R;

/**
 * Holds the root and nine child views; only bind builds an instance, and only after every one of
 * the nine lookups succeeded, so each public field is non-null.
 */
public final class ActivityDeviceSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout deviceInfo;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView signal;

  /**
   * electricQuantity is bound as an ImageView, so the view under that id must be an ImageView or
   * one of its subclasses.
   */
  @NonNull
  public final ImageView electricQuantity;

  @NonNull
  public final RecyclerView chieflyRv;

  @NonNull
  public final RecyclerView secondlyRv;

  @NonNull
  public final RecyclerView otherRv;

  @NonNull
  public final TextView settingGuide;

  @NonNull
  public final TextView bottomMenu;

  /**
   * Argument order must follow the call at the end of bind; deviceName, signal, settingGuide and
   * bottomMenu are all TextView, and chieflyRv, secondlyRv and otherRv are all RecyclerView, so a
   * swap among them would compile and bind the wrong views.
   */
  private ActivityDeviceSettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout deviceInfo, @NonNull TextView deviceName, @NonNull TextView signal, @NonNull ImageView electricQuantity, @NonNull RecyclerView chieflyRv, @NonNull RecyclerView secondlyRv, @NonNull RecyclerView otherRv, @NonNull TextView settingGuide, @NonNull TextView bottomMenu) {
    this.rootView = rootView;
    this.deviceInfo = deviceInfo;
    this.deviceName = deviceName;
    this.signal = signal;
    this.electricQuantity = electricQuantity;
    this.chieflyRv = chieflyRv;
    this.secondlyRv = secondlyRv;
    this.otherRv = otherRv;
    this.settingGuide = settingGuide;
    this.bottomMenu = bottomMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind cast and stored.
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout root rather than parent; when
    // attachToParent is true, the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_device_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSettingBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its resource id for the error message.
    int id;
    // The nine lookups run in field order and stop at the first miss; for example, with signal and
    // otherRv both absent, only signal is reported.
    missingId: {
      id = R.id.deviceInfo;
      LinearLayout deviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfo == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.signal;
      TextView signal = ViewBindings.findChildViewById(rootView, id);
      if (signal == null) {
        break missingId;
      }

      id = R.id.electricQuantity;
      ImageView electricQuantity = ViewBindings.findChildViewById(rootView, id);
      if (electricQuantity == null) {
        break missingId;
      }

      // The three RecyclerViews are found under distinct ids, so each list keeps its own view even
      // though they share a type.
      id = R.id.chieflyRv;
      RecyclerView chieflyRv = ViewBindings.findChildViewById(rootView, id);
      if (chieflyRv == null) {
        break missingId;
      }

      id = R.id.secondlyRv;
      RecyclerView secondlyRv = ViewBindings.findChildViewById(rootView, id);
      if (secondlyRv == null) {
        break missingId;
      }

      id = R.id.otherRv;
      RecyclerView otherRv = ViewBindings.findChildViewById(rootView, id);
      if (otherRv == null) {
        break missingId;
      }

      id = R.id.settingGuide;
      TextView settingGuide = ViewBindings.findChildViewById(rootView, id);
      if (settingGuide == null) {
        break missingId;
      }

      id = R.id.bottomMenu;
      TextView bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      // Runs only when all nine views were found; the cast requires a LinearLayout root or throws
      // ClassCastException.
      return new ActivityDeviceSettingBinding((LinearLayout) rootView, deviceInfo, deviceName, signal, electricQuantity, chieflyRv, secondlyRv, otherRv, settingGuide, bottomMenu);
    }
    // Reached only through a break; the id last assigned is turned into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
