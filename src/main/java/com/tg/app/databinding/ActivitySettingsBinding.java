/*
 * Binds the views of the R.layout.activity_settings layout to typed final fields, so callers can
 * reach each one without repeated lookups. The two inflate methods inflate that layout and hand
 * its root to bind. bind looks up every required child by its R.id, one at a time in a fixed
 * order. It either passes all of them to the private constructor or throws on the first one that
 * is absent. The layout root must be a RelativeLayout, every field is non-null once a binding
 * exists, and getRoot returns that root so a caller can place it on screen.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dotview.DotTextView;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.ixdevex.icam.feat.advert_topon.view.TGNativeView;
import com.tg.app.R;
import com.tg.app.view.DeviceInfoView;

/**
 * Instances come only from bind, because the constructor is private, and both inflate overloads
 * end in bind as well. The class is final and every field is final, so a binding never changes
 * which views it points at after it is built.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot. bind casts the view it receives to
   * RelativeLayout, so a layout whose root is another class fails there rather than being stored.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout aiSettings;

  @NonNull
  public final SettingItemTextView batteryManage;

  @NonNull
  public final SettingItemTextView btnMoreSettings;

  /**
   * A plain Button, unlike most entries here, which are setting item views. Only Button and
   * inherited TextView methods apply to it.
   */
  @NonNull
  public final Button btnSettingsDeleteDevice;

  @NonNull
  public final SettingItemTextView btnSettingsDeviceCry;

  @NonNull
  public final SettingItemTextView btnSettingsDeviceReboot;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final DotTextView dotView;

  @NonNull
  public final SettingItemTextView electronicFenceSetting;

  @NonNull
  public final SettingItemSwitchView foreSightMenu;

  @NonNull
  public final ImageButton ibSettingsBackToolbar;

  @NonNull
  public final ImageButton ibSettingsCustomerToolbar;

  @NonNull
  public final SettingItemTextView installGuide;

  /**
   * Required like every other field, so the layout must always contain a TGNativeView with this
   * id, whatever is later displayed in it.
   */
  @NonNull
  public final TGNativeView nativeAdView;

  @NonNull
  public final SettingItemTextView rlCruiseSetting;

  @NonNull
  public final SettingItemTextView rlSettingsAi;

  @NonNull
  public final SettingItemSwitchView rlSettingsAlarmLight;

  @NonNull
  public final SettingItemTextView rlSettingsAutoTracking;

  @NonNull
  public final SettingItemTextView rlSettingsBatterySleep;

  @NonNull
  public final SettingItemTextView rlSettingsBuzzer;

  @NonNull
  public final SettingItemTextView rlSettingsCarService;

  @NonNull
  public final SettingItemTextView rlSettingsCloudResolution;

  @NonNull
  public final SettingItemTextView rlSettingsCloudService;

  /**
   * One of the two fields typed SettingItemSwitchViewEx rather than SettingItemSwitchView. The
   * view in the layout must be of the declared class or a subclass of it, or the cast in bind
   * fails.
   */
  @NonNull
  public final SettingItemSwitchViewEx rlSettingsDeviceBeep;

  @NonNull
  public final SettingItemSwitchViewEx rlSettingsDeviceBroadcast;

  @NonNull
  public final SettingItemTextView rlSettingsDoorLockCall;

  @NonNull
  public final SettingItemTextView rlSettingsDoubleLight;

  @NonNull
  public final SettingItemTextView rlSettingsElectricityQuantity;

  @NonNull
  public final SettingItemTextView rlSettingsLaboratory;

  @NonNull
  public final SettingItemTextView rlSettingsLockbellPassword;

  @NonNull
  public final SettingItemTextView rlSettingsMotionDetection;

  @NonNull
  public final SettingItemTextView rlSettingsNotificationSettings;

  @NonNull
  public final SettingItemTextView rlSettingsParkingMonitoring;

  @NonNull
  public final SettingItemTextView rlSettingsPicture;

  @NonNull
  public final SettingItemTextView rlSettingsPlaySleep4g;

  @NonNull
  public final SettingItemTextView rlSettingsSdcardState;

  @NonNull
  public final SettingItemTextViewEx rlSettingsSensitivity;

  @NonNull
  public final SettingItemTextView rlSettingsShare;

  /**
   * Declared as a LinearLayout rather than a setting item type, so only LinearLayout operations
   * are available on it despite its place among the setting rows.
   */
  @NonNull
  public final LinearLayout rlSettingsShareUserTip;

  @NonNull
  public final SettingItemTextView rlSettingsSimService;

  @NonNull
  public final SettingItemTextView rlSettingsSmartSpeaker;

  @NonNull
  public final SettingItemTextView rlSettingsSpeaker;

  @NonNull
  public final SettingItemSwitchView rlSettingsStatusLight;

  @NonNull
  public final SettingItemTextView rlSettingsTemperatureHumidity;

  @NonNull
  public final SettingItemTextView rlSettingsTimeLapseVideoRecord;

  @NonNull
  public final SettingItemTextView rlSettingsTimeZone;

  @NonNull
  public final SettingItemTextView rlSettingsUserManagement;

  @NonNull
  public final SettingItemTextView rlSettingsVideo;

  @NonNull
  public final SettingItemTextView rlSettingsWechat;

  @NonNull
  public final SettingItemTextView screenSetting;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout secondaryContainer;

  /**
   * Typed as plain View, so bind accepts a view of any class under this id and only checks that it
   * exists.
   */
  @NonNull
  public final View selfRenderView;

  @NonNull
  public final LinearLayout settingsAdvanced;

  @NonNull
  public final LinearLayout settingsBase;

  @NonNull
  public final DeviceInfoView settingsBaseInfo;

  @NonNull
  public final SettingItemTextView settingsGuard;

  @NonNull
  public final LinearLayout settingsOther;

  /**
   * A RelativeLayout like the root, but a separate view found below it. The descendant search in
   * bind never returns the root itself for any field.
   */
  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final SettingItemTextView videoRecordManage;

  /**
   * Private, so bind is its only caller, and it stores the sixty-one views in the order given.
   * Many parameters share the type SettingItemTextView, so swapping two arguments at the call in
   * bind still compiles but binds each field to the other's view. Keep this parameter list and
   * that call in the same order.
   */
  private ActivitySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout aiSettings, @NonNull SettingItemTextView batteryManage,
      @NonNull SettingItemTextView btnMoreSettings, @NonNull Button btnSettingsDeleteDevice,
      @NonNull SettingItemTextView btnSettingsDeviceCry,
      @NonNull SettingItemTextView btnSettingsDeviceReboot, @NonNull TextView deviceName,
      @NonNull DotTextView dotView, @NonNull SettingItemTextView electronicFenceSetting,
      @NonNull SettingItemSwitchView foreSightMenu, @NonNull ImageButton ibSettingsBackToolbar,
      @NonNull ImageButton ibSettingsCustomerToolbar, @NonNull SettingItemTextView installGuide,
      @NonNull TGNativeView nativeAdView, @NonNull SettingItemTextView rlCruiseSetting,
      @NonNull SettingItemTextView rlSettingsAi, @NonNull SettingItemSwitchView rlSettingsAlarmLight,
      @NonNull SettingItemTextView rlSettingsAutoTracking,
      @NonNull SettingItemTextView rlSettingsBatterySleep,
      @NonNull SettingItemTextView rlSettingsBuzzer,
      @NonNull SettingItemTextView rlSettingsCarService,
      @NonNull SettingItemTextView rlSettingsCloudResolution,
      @NonNull SettingItemTextView rlSettingsCloudService,
      @NonNull SettingItemSwitchViewEx rlSettingsDeviceBeep,
      @NonNull SettingItemSwitchViewEx rlSettingsDeviceBroadcast,
      @NonNull SettingItemTextView rlSettingsDoorLockCall,
      @NonNull SettingItemTextView rlSettingsDoubleLight,
      @NonNull SettingItemTextView rlSettingsElectricityQuantity,
      @NonNull SettingItemTextView rlSettingsLaboratory,
      @NonNull SettingItemTextView rlSettingsLockbellPassword,
      @NonNull SettingItemTextView rlSettingsMotionDetection,
      @NonNull SettingItemTextView rlSettingsNotificationSettings,
      @NonNull SettingItemTextView rlSettingsParkingMonitoring,
      @NonNull SettingItemTextView rlSettingsPicture,
      @NonNull SettingItemTextView rlSettingsPlaySleep4g,
      @NonNull SettingItemTextView rlSettingsSdcardState,
      @NonNull SettingItemTextViewEx rlSettingsSensitivity, @NonNull SettingItemTextView rlSettingsShare,
      @NonNull LinearLayout rlSettingsShareUserTip,
      @NonNull SettingItemTextView rlSettingsSimService,
      @NonNull SettingItemTextView rlSettingsSmartSpeaker,
      @NonNull SettingItemTextView rlSettingsSpeaker,
      @NonNull SettingItemSwitchView rlSettingsStatusLight,
      @NonNull SettingItemTextView rlSettingsTemperatureHumidity,
      @NonNull SettingItemTextView rlSettingsTimeLapseVideoRecord,
      @NonNull SettingItemTextView rlSettingsTimeZone,
      @NonNull SettingItemTextView rlSettingsUserManagement,
      @NonNull SettingItemTextView rlSettingsVideo, @NonNull SettingItemTextView rlSettingsWechat,
      @NonNull SettingItemTextView screenSetting, @NonNull ScrollView scrollView,
      @NonNull LinearLayout secondaryContainer, @NonNull View selfRenderView,
      @NonNull LinearLayout settingsAdvanced, @NonNull LinearLayout settingsBase,
      @NonNull DeviceInfoView settingsBaseInfo, @NonNull SettingItemTextView settingsGuard,
      @NonNull LinearLayout settingsOther, @NonNull RelativeLayout toolbar,
      @NonNull SettingItemTextView videoRecordManage) {
    // Each field is set once here and never reassigned. A binding therefore always refers to the
    // views found by its own bind call, and a fresh inflation of the layout needs a new instance.
    this.rootView = rootView;
    this.aiSettings = aiSettings;
    this.batteryManage = batteryManage;
    this.btnMoreSettings = btnMoreSettings;
    this.btnSettingsDeleteDevice = btnSettingsDeleteDevice;
    this.btnSettingsDeviceCry = btnSettingsDeviceCry;
    this.btnSettingsDeviceReboot = btnSettingsDeviceReboot;
    this.deviceName = deviceName;
    this.dotView = dotView;
    this.electronicFenceSetting = electronicFenceSetting;
    this.foreSightMenu = foreSightMenu;
    this.ibSettingsBackToolbar = ibSettingsBackToolbar;
    this.ibSettingsCustomerToolbar = ibSettingsCustomerToolbar;
    this.installGuide = installGuide;
    this.nativeAdView = nativeAdView;
    this.rlCruiseSetting = rlCruiseSetting;
    this.rlSettingsAi = rlSettingsAi;
    this.rlSettingsAlarmLight = rlSettingsAlarmLight;
    this.rlSettingsAutoTracking = rlSettingsAutoTracking;
    this.rlSettingsBatterySleep = rlSettingsBatterySleep;
    this.rlSettingsBuzzer = rlSettingsBuzzer;
    this.rlSettingsCarService = rlSettingsCarService;
    this.rlSettingsCloudResolution = rlSettingsCloudResolution;
    this.rlSettingsCloudService = rlSettingsCloudService;
    this.rlSettingsDeviceBeep = rlSettingsDeviceBeep;
    this.rlSettingsDeviceBroadcast = rlSettingsDeviceBroadcast;
    this.rlSettingsDoorLockCall = rlSettingsDoorLockCall;
    this.rlSettingsDoubleLight = rlSettingsDoubleLight;
    this.rlSettingsElectricityQuantity = rlSettingsElectricityQuantity;
    this.rlSettingsLaboratory = rlSettingsLaboratory;
    this.rlSettingsLockbellPassword = rlSettingsLockbellPassword;
    this.rlSettingsMotionDetection = rlSettingsMotionDetection;
    this.rlSettingsNotificationSettings = rlSettingsNotificationSettings;
    this.rlSettingsParkingMonitoring = rlSettingsParkingMonitoring;
    this.rlSettingsPicture = rlSettingsPicture;
    this.rlSettingsPlaySleep4g = rlSettingsPlaySleep4g;
    this.rlSettingsSdcardState = rlSettingsSdcardState;
    this.rlSettingsSensitivity = rlSettingsSensitivity;
    this.rlSettingsShare = rlSettingsShare;
    this.rlSettingsShareUserTip = rlSettingsShareUserTip;
    this.rlSettingsSimService = rlSettingsSimService;
    this.rlSettingsSmartSpeaker = rlSettingsSmartSpeaker;
    this.rlSettingsSpeaker = rlSettingsSpeaker;
    this.rlSettingsStatusLight = rlSettingsStatusLight;
    this.rlSettingsTemperatureHumidity = rlSettingsTemperatureHumidity;
    this.rlSettingsTimeLapseVideoRecord = rlSettingsTimeLapseVideoRecord;
    this.rlSettingsTimeZone = rlSettingsTimeZone;
    this.rlSettingsUserManagement = rlSettingsUserManagement;
    this.rlSettingsVideo = rlSettingsVideo;
    this.rlSettingsWechat = rlSettingsWechat;
    this.screenSetting = screenSetting;
    this.scrollView = scrollView;
    this.secondaryContainer = secondaryContainer;
    this.selfRenderView = selfRenderView;
    this.settingsAdvanced = settingsAdvanced;
    this.settingsBase = settingsBase;
    this.settingsBaseInfo = settingsBaseInfo;
    this.settingsGuard = settingsGuard;
    this.settingsOther = settingsOther;
    this.toolbar = toolbar;
    this.videoRecordManage = videoRecordManage;
  }

  /**
   * Satisfies ViewBinding.getRoot with the narrower RelativeLayout return type. It returns the
   * same view bind received, for example for passing to setContentView after inflate.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false. The layout is inflated without a parent from which to
   * build its root's layout parameters, nothing is attached, and the caller places getRoot() in
   * the view tree itself.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets LayoutInflater build the root's layout parameters from that parent,
   * even though attachment is handled separately below. Passing true for attachToParent requires a
   * non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. With true, LayoutInflater would return the parent
    // instead of the layout root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Attachment happens before bind runs. If bind then throws for a missing view, the inflated
      // layout has already been added to the parent.
      parent.addView(root);
    }
    // All lookups happen in bind, and its exception for a missing view propagates out of inflate
    // unchanged.
    return bind(root);
  }

  /**
   * Accepts any already inflated view whose tree holds this layout's views, whether it came from
   * inflate or was inflated elsewhere. Each call builds a new binding, and apart from the returned
   * object nothing keeps a reference to the views.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress and is assigned before each search. When a break
    // leaves the block, it still names the view that was not found, and the code after the block
    // turns it into the error message.
    int id;
    // A labeled block serves as the single exit for failure. Any missing view breaks out to the
    // throw below, while success returns from inside, so the code after the block runs only when
    // some lookup returned null.
    missingId: {
      id = R.id.ai_settings;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing carries the id. The result is cast to the declared local type, so a view
      // of another class under this id raises ClassCastException instead of reaching the null
      // check.
      LinearLayout aiSettings = ViewBindings.findChildViewById(rootView, id);
      // The checks run in declaration order, so when several ids are absent the exception names
      // only the first. For example, with both ai_settings and toolbar absent, the message reports
      // ai_settings and toolbar is never searched.
      if (aiSettings == null) {
        break missingId;
      }

      id = R.id.batteryManage;
      SettingItemTextView batteryManage = ViewBindings.findChildViewById(rootView, id);
      if (batteryManage == null) {
        break missingId;
      }

      id = R.id.btn_more_settings;
      SettingItemTextView btnMoreSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreSettings == null) {
        break missingId;
      }

      id = R.id.btn_settings_delete_device;
      Button btnSettingsDeleteDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsDeleteDevice == null) {
        break missingId;
      }

      id = R.id.btn_settings_device_cry;
      SettingItemTextView btnSettingsDeviceCry = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsDeviceCry == null) {
        break missingId;
      }

      id = R.id.btn_settings_device_reboot;
      SettingItemTextView btnSettingsDeviceReboot = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsDeviceReboot == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.dot_view;
      DotTextView dotView = ViewBindings.findChildViewById(rootView, id);
      if (dotView == null) {
        break missingId;
      }

      id = R.id.electronic_fence_setting;
      SettingItemTextView electronicFenceSetting = ViewBindings.findChildViewById(rootView, id);
      if (electronicFenceSetting == null) {
        break missingId;
      }

      id = R.id.fore_sight_menu;
      SettingItemSwitchView foreSightMenu = ViewBindings.findChildViewById(rootView, id);
      if (foreSightMenu == null) {
        break missingId;
      }

      id = R.id.ib_settings_back_toolbar;
      ImageButton ibSettingsBackToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ibSettingsBackToolbar == null) {
        break missingId;
      }

      id = R.id.ib_settings_customer_toolbar;
      ImageButton ibSettingsCustomerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ibSettingsCustomerToolbar == null) {
        break missingId;
      }

      id = R.id.installGuide;
      SettingItemTextView installGuide = ViewBindings.findChildViewById(rootView, id);
      if (installGuide == null) {
        break missingId;
      }

      // Every lookup has the same shape. Adding a view to the binding means a new field, a new
      // constructor parameter, a new step like this one and a new argument at the constructor
      // call, all kept in matching positions.
      id = R.id.native_ad_view;
      TGNativeView nativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = R.id.rl_cruise_setting;
      SettingItemTextView rlCruiseSetting = ViewBindings.findChildViewById(rootView, id);
      if (rlCruiseSetting == null) {
        break missingId;
      }

      id = R.id.rl_settings_ai;
      SettingItemTextView rlSettingsAi = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsAi == null) {
        break missingId;
      }

      id = R.id.rl_settings_alarm_light;
      SettingItemSwitchView rlSettingsAlarmLight = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsAlarmLight == null) {
        break missingId;
      }

      id = R.id.rl_settings_auto_tracking;
      SettingItemTextView rlSettingsAutoTracking = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsAutoTracking == null) {
        break missingId;
      }

      id = R.id.rl_settings_battery_sleep;
      SettingItemTextView rlSettingsBatterySleep = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsBatterySleep == null) {
        break missingId;
      }

      id = R.id.rl_settings_buzzer;
      SettingItemTextView rlSettingsBuzzer = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsBuzzer == null) {
        break missingId;
      }

      id = R.id.rl_settings_car_service;
      SettingItemTextView rlSettingsCarService = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsCarService == null) {
        break missingId;
      }

      id = R.id.rl_settings_cloud_resolution;
      SettingItemTextView rlSettingsCloudResolution = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsCloudResolution == null) {
        break missingId;
      }

      id = R.id.rl_settings_cloud_service;
      SettingItemTextView rlSettingsCloudService = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsCloudService == null) {
        break missingId;
      }

      id = R.id.rl_settings_device_beep;
      SettingItemSwitchViewEx rlSettingsDeviceBeep = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsDeviceBeep == null) {
        break missingId;
      }

      id = R.id.rl_settings_device_broadcast;
      SettingItemSwitchViewEx rlSettingsDeviceBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsDeviceBroadcast == null) {
        break missingId;
      }

      id = R.id.rl_settings_door_lock_call;
      SettingItemTextView rlSettingsDoorLockCall = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsDoorLockCall == null) {
        break missingId;
      }

      id = R.id.rl_settings_double_light;
      SettingItemTextView rlSettingsDoubleLight = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsDoubleLight == null) {
        break missingId;
      }

      id = R.id.rl_settings_electricity_quantity;
      SettingItemTextView rlSettingsElectricityQuantity = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsElectricityQuantity == null) {
        break missingId;
      }

      id = R.id.rl_settings_laboratory;
      SettingItemTextView rlSettingsLaboratory = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsLaboratory == null) {
        break missingId;
      }

      id = R.id.rl_settings_lockbell_password;
      SettingItemTextView rlSettingsLockbellPassword = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsLockbellPassword == null) {
        break missingId;
      }

      id = R.id.rl_settings_motion_detection;
      SettingItemTextView rlSettingsMotionDetection = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsMotionDetection == null) {
        break missingId;
      }

      id = R.id.rl_settings_notification_settings;
      SettingItemTextView rlSettingsNotificationSettings = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsNotificationSettings == null) {
        break missingId;
      }

      id = R.id.rl_settings_parking_monitoring;
      SettingItemTextView rlSettingsParkingMonitoring = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsParkingMonitoring == null) {
        break missingId;
      }

      id = R.id.rl_settings_picture;
      SettingItemTextView rlSettingsPicture = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsPicture == null) {
        break missingId;
      }

      id = R.id.rl_settings_play_sleep_4g;
      SettingItemTextView rlSettingsPlaySleep4g = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsPlaySleep4g == null) {
        break missingId;
      }

      id = R.id.rl_settings_sdcard_state;
      SettingItemTextView rlSettingsSdcardState = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsSdcardState == null) {
        break missingId;
      }

      // This step expects SettingItemTextViewEx while its neighbours expect SettingItemTextView.
      // The view under rl_settings_sensitivity must be a SettingItemTextViewEx or a subclass of
      // it, or the assignment fails with ClassCastException.
      id = R.id.rl_settings_sensitivity;
      SettingItemTextViewEx rlSettingsSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsSensitivity == null) {
        break missingId;
      }

      id = R.id.rl_settings_share;
      SettingItemTextView rlSettingsShare = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsShare == null) {
        break missingId;
      }

      id = R.id.rl_settings_share_user_tip;
      LinearLayout rlSettingsShareUserTip = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsShareUserTip == null) {
        break missingId;
      }

      id = R.id.rl_settings_sim_service;
      SettingItemTextView rlSettingsSimService = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsSimService == null) {
        break missingId;
      }

      id = R.id.rl_settings_smart_speaker;
      SettingItemTextView rlSettingsSmartSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsSmartSpeaker == null) {
        break missingId;
      }

      id = R.id.rl_settings_speaker;
      SettingItemTextView rlSettingsSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsSpeaker == null) {
        break missingId;
      }

      id = R.id.rl_settings_status_light;
      SettingItemSwitchView rlSettingsStatusLight = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsStatusLight == null) {
        break missingId;
      }

      id = R.id.rl_settings_temperature_humidity;
      SettingItemTextView rlSettingsTemperatureHumidity = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsTemperatureHumidity == null) {
        break missingId;
      }

      id = R.id.rl_settings_time_lapse_video_record;
      SettingItemTextView rlSettingsTimeLapseVideoRecord = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsTimeLapseVideoRecord == null) {
        break missingId;
      }

      id = R.id.rl_settings_time_zone;
      SettingItemTextView rlSettingsTimeZone = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsTimeZone == null) {
        break missingId;
      }

      id = R.id.rl_settings_user_management;
      SettingItemTextView rlSettingsUserManagement = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsUserManagement == null) {
        break missingId;
      }

      id = R.id.rl_settings_video;
      SettingItemTextView rlSettingsVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsVideo == null) {
        break missingId;
      }

      id = R.id.rl_settings_wechat;
      SettingItemTextView rlSettingsWechat = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsWechat == null) {
        break missingId;
      }

      id = R.id.screenSetting;
      SettingItemTextView screenSetting = ViewBindings.findChildViewById(rootView, id);
      if (screenSetting == null) {
        break missingId;
      }

      // The ScrollView is looked up like any leaf view. Views inside it are found by the same
      // descendant search, so nesting under it or any other container does not change how bind
      // finds them.
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.secondaryContainer;
      LinearLayout secondaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondaryContainer == null) {
        break missingId;
      }

      // Only presence is checked here, because the local is a plain View and any class under
      // self_render_view passes the cast.
      id = R.id.self_render_view;
      View selfRenderView = ViewBindings.findChildViewById(rootView, id);
      if (selfRenderView == null) {
        break missingId;
      }

      id = R.id.settings_advanced;
      LinearLayout settingsAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (settingsAdvanced == null) {
        break missingId;
      }

      id = R.id.settings_base;
      LinearLayout settingsBase = ViewBindings.findChildViewById(rootView, id);
      if (settingsBase == null) {
        break missingId;
      }

      id = R.id.settings_base_info;
      DeviceInfoView settingsBaseInfo = ViewBindings.findChildViewById(rootView, id);
      if (settingsBaseInfo == null) {
        break missingId;
      }

      id = R.id.settings_guard;
      SettingItemTextView settingsGuard = ViewBindings.findChildViewById(rootView, id);
      if (settingsGuard == null) {
        break missingId;
      }

      id = R.id.settings_other;
      LinearLayout settingsOther = ViewBindings.findChildViewById(rootView, id);
      if (settingsOther == null) {
        break missingId;
      }

      // Resolves to a RelativeLayout somewhere below the root. A view with this id on the root
      // alone would not satisfy the lookup.
      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is the last of the sixty lookups. Passing this check means every required view was
      // found, and control falls through to the constructor call.
      id = R.id.videoRecordManage;
      SettingItemTextView videoRecordManage = ViewBindings.findChildViewById(rootView, id);
      if (videoRecordManage == null) {
        break missingId;
      }

      // The only place a binding is built, reached only after every local above is non-null, which
      // is what makes the @NonNull fields hold. The cast of rootView is not checked earlier, so a
      // root of another class throws ClassCastException here, after all sixty lookups have already
      // passed.
      return new ActivitySettingsBinding((RelativeLayout) rootView, aiSettings, batteryManage,
          btnMoreSettings, btnSettingsDeleteDevice, btnSettingsDeviceCry, btnSettingsDeviceReboot,
          deviceName, dotView, electronicFenceSetting, foreSightMenu, ibSettingsBackToolbar,
          ibSettingsCustomerToolbar, installGuide, nativeAdView, rlCruiseSetting, rlSettingsAi,
          rlSettingsAlarmLight, rlSettingsAutoTracking, rlSettingsBatterySleep, rlSettingsBuzzer,
          rlSettingsCarService, rlSettingsCloudResolution, rlSettingsCloudService,
          rlSettingsDeviceBeep, rlSettingsDeviceBroadcast, rlSettingsDoorLockCall,
          rlSettingsDoubleLight, rlSettingsElectricityQuantity, rlSettingsLaboratory,
          rlSettingsLockbellPassword, rlSettingsMotionDetection, rlSettingsNotificationSettings,
          rlSettingsParkingMonitoring, rlSettingsPicture, rlSettingsPlaySleep4g,
          rlSettingsSdcardState, rlSettingsSensitivity, rlSettingsShare, rlSettingsShareUserTip,
          rlSettingsSimService, rlSettingsSmartSpeaker, rlSettingsSpeaker, rlSettingsStatusLight,
          rlSettingsTemperatureHumidity, rlSettingsTimeLapseVideoRecord, rlSettingsTimeZone,
          rlSettingsUserManagement, rlSettingsVideo, rlSettingsWechat, screenSetting, scrollView,
          secondaryContainer, selfRenderView, settingsAdvanced, settingsBase, settingsBaseInfo,
          settingsGuard, settingsOther, toolbar, videoRecordManage);
    }
    // Reached only through a break, with id set to the missing view's id. getResourceName turns
    // that int into the full resource name in package:id/entry form, so a layout lacking the
    // toolbar produces a message ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws rather than returning null, so callers of bind and both inflate methods never
    // receive a partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
