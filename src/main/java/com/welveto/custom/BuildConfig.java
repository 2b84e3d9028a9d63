package com.welveto.custom;

public final class BuildConfig {
  public static final String OPEN_APP_ID = "YOUR_OPEN_APP_ID";
  public static final String APP_ID = "default";
  public static final String HOT_SPLASH_ID = "YOUR_HOT_SPLASH_ID";
  public static final String COLD_SPLASH_ID = "YOUR_COLD_SPLASH_ID";
  public static final String AD_DEVICELIST_NATIVE_ID = "YOUR_AD_DEVICELIST_NATIVE_ID";
  public static final String AD_MSG_BANNER_ID = "YOUR_AD_MSG_BANNER_ID";
  public static final String AD_BANNER_ID = "YOUR_AD_BANNER_ID";
  public static final String AD_ME_NATIVE_ID = "YOUR_AD_ME_NATIVE_ID";
  public static final String AD_SETTING_NATIVE_ID = "YOUR_AD_SETTING_NATIVE_ID";
  public static final String HOME_INTERSTITIAL_ID = "YOUR_HOME_INTERSTITIAL_ID";
  public static final String AD_PREVEIW_BANNER_ID = "YOUR_AD_PREVEIW_BANNER_ID";

  public static final boolean MODULE_CAR = false;
  public static final boolean GG_MAP = true;

  public static final String BUILD_TYPE = "release";
  public static final String DEBUG_APP_ID = "YOUR_DEBUG_APP_ID";
  public static final String LIBRARY_PACKAGE_NAME = "com.welveto.custom";
  public static final boolean IS_GOOGLE_PLAY_VERSION = true;
  public static final boolean IS_TEST_LOCK_BELL = true;
  public static final boolean MODULE_LAMP = true;
  public static final boolean DEBUG = false;

  public static final boolean third_login_page_show_google = true;
  public static final boolean third_login_page_show_facebook = true;
  public static final boolean third_login_page_show_line = true;
  public static final boolean mine_developerService_show = false;
  public static final boolean ad_local_debug = false;

  public static final boolean SHOW_AI_SERVICE = true;

  // 添加设备入口开关
  public static final boolean device_global_addByQrCodeScanning = true;
  public static final boolean device_wifiCamera_addByQrCode = true;
  public static final boolean device_4gCamera_addByQrCode = true;
  public static final boolean device_4gCarCamera_addByQrCode = false;
  public static final boolean device_doorLock_addByQrCode = false;
  public static final boolean device_wifiDoorBell_addByFast = false;

  public static final boolean device_4gCarCamera_addByFast = false;
  public static final boolean device_doorLock_addByFast = false;
  public static final boolean device_wifiCamera_addByFast = true;

  public static final boolean device_addSupport_sound_play_enabled = true;

  public static final boolean After_QrCode_Scan_Add_WiFi_Device_By_AP = true;

  public static final boolean device_wifiCamera_addByWired = true;
}
