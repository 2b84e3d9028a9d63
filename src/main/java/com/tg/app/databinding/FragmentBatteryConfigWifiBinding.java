/*
 * Binds the views of the fragment_battery_config_wifi layout to typed final fields, which are set
 * once and never reassigned. inflate builds the tree, optionally attaches it to a parent by hand,
 * and then calls bind. bind runs eight lookups in a fixed order and stops at the first one that
 * returns null. Unlike the other battery screens, this layout exposes two EditText fields and a
 * separate TextView beside the usual header, image, title, description and button, and its header
 * is a LinearLayout rather than a RelativeLayout.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class FragmentBatteryConfigWifiBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot. It must be a RelativeLayout, because bind casts it to
   * that class when building the instance.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The header is bound as a LinearLayout here. If the layout declares a different class under
   * this id, the typed assignment in bind throws ClassCastException rather than reporting a
   * missing view.
   */
  @NonNull
  public final LinearLayout batteryGuideHeader;

  @NonNull
  public final Button btnBatteryAddNext;

  /**
   * Both edit fields hold the live views, so reading their text returns what the user has typed at
   * the time of the read, not at bind time.
   */
  @NonNull
  public final EditText edtBatteryConfigWifiPassword;

  @NonNull
  public final EditText edtBatteryConfigWifiSsid;

  @NonNull
  public final ImageView ivBatteryGuidImg;

  @NonNull
  public final TextView tvBatteryConfigWifiChanged;

  @NonNull
  public final TextView tvBatteryGuideDescription;

  @NonNull
  public final TextView tvBatteryGuideTitle;

  private FragmentBatteryConfigWifiBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout batteryGuideHeader, @NonNull Button btnBatteryAddNext,
      @NonNull EditText edtBatteryConfigWifiPassword, @NonNull EditText edtBatteryConfigWifiSsid,
      @NonNull ImageView ivBatteryGuidImg, @NonNull TextView tvBatteryConfigWifiChanged,
      @NonNull TextView tvBatteryGuideDescription, @NonNull TextView tvBatteryGuideTitle) {
    this.rootView = rootView;
    this.batteryGuideHeader = batteryGuideHeader;
    this.btnBatteryAddNext = btnBatteryAddNext;
    this.edtBatteryConfigWifiPassword = edtBatteryConfigWifiPassword;
    this.edtBatteryConfigWifiSsid = edtBatteryConfigWifiSsid;
    this.ivBatteryGuidImg = ivBatteryGuidImg;
    this.tvBatteryConfigWifiChanged = tvBatteryConfigWifiChanged;
    this.tvBatteryGuideDescription = tvBatteryGuideDescription;
    this.tvBatteryGuideTitle = tvBatteryGuideTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatteryConfigWifiBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root stands alone until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatteryConfigWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. Attaching is done separately below, so
    // bind always receives the layout root itself and not the parent.
    View root = inflater.inflate(R.layout.fragment_battery_config_wifi, parent, false);
    // A true flag with a null parent fails here, because addView is called without a null check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatteryConfigWifiBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Breaking out of this labelled block skips the constructor call and falls through to the
    // throw, with id naming the failed lookup.
    missingId: {
      id = R.id.battery_guide_header;
      LinearLayout batteryGuideHeader = ViewBindings.findChildViewById(rootView, id);
      if (batteryGuideHeader == null) {
        break missingId;
      }

      id = R.id.btn_battery_add_next;
      Button btnBatteryAddNext = ViewBindings.findChildViewById(rootView, id);
      if (btnBatteryAddNext == null) {
        break missingId;
      }

      id = R.id.edt_battery_config_wifi_password;
      EditText edtBatteryConfigWifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (edtBatteryConfigWifiPassword == null) {
        break missingId;
      }

      id = R.id.edt_battery_config_wifi_ssid;
      EditText edtBatteryConfigWifiSsid = ViewBindings.findChildViewById(rootView, id);
      if (edtBatteryConfigWifiSsid == null) {
        break missingId;
      }

      id = R.id.iv_battery_guid_img;
      ImageView ivBatteryGuidImg = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryGuidImg == null) {
        break missingId;
      }

      id = R.id.tv_battery_config_wifi_changed;
      TextView tvBatteryConfigWifiChanged = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryConfigWifiChanged == null) {
        break missingId;
      }

      id = R.id.tv_battery_guide_description;
      TextView tvBatteryGuideDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryGuideDescription == null) {
        break missingId;
      }

      id = R.id.tv_battery_guide_title;
      TextView tvBatteryGuideTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryGuideTitle == null) {
        break missingId;
      }

      // All eight views were found, so the object is only ever built complete.
      return new FragmentBatteryConfigWifiBinding((RelativeLayout) rootView, batteryGuideHeader,
          btnBatteryAddNext, edtBatteryConfigWifiPassword, edtBatteryConfigWifiSsid,
          ivBatteryGuidImg, tvBatteryConfigWifiChanged, tvBatteryGuideDescription,
          tvBatteryGuideTitle);
    }
    // Order decides the message. For example, if the password field and the SSID field are both
    // missing, the password lookup runs first, so its name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
