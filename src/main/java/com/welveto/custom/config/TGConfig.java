/*
 * Keeps app-wide switches, ids and limits as compile-time constants. Several of them repeat values
 * also found in BuildConfig, such as APP_ID, GG_MAP, MODULE_CAR and the ad ids. The two copies are
 * separate fields, so a change to one is not seen by code that reads the other.
 */
package com.welveto.custom.config;

public class TGConfig {

  public static final boolean GG_MAP = true;

  public final static String APP_ID = "default";
  public final static String OPEN_APP_ID = "YOUR_OPEN_APP_ID";
  /**
   * Extra app id with no counterpart in BuildConfig.
   */
  public final static String APP_ID_HSAB = "HSAB";
  public static final String DEBUG_APP_ID = "YOUR_DEBUG_APP_ID";
  public static final boolean IS_GOOGLE_PLAY_VERSION = true;
  public static final boolean IS_TEST_LOCK_BELL = true;

  public static final String AD_DEVICELIST_NATIVE_ID = "YOUR_AD_DEVICELIST_NATIVE_ID";
  public static final String AD_MSG_BANNER_ID = "YOUR_AD_MSG_BANNER_ID";
  public static final String AD_BANNER_ID = "YOUR_AD_BANNER_ID";
  public static final String AD_ME_NATIVE_ID = "YOUR_AD_ME_NATIVE_ID";
  public static final String AD_SETTING_NATIVE_ID = "YOUR_AD_SETTING_NATIVE_ID";
  public static final String AD_PREVEIW_BANNER_ID = "YOUR_AD_PREVEIW_BANNER_ID";
  public static final String HOT_SPLASH_ID = "YOUR_HOT_SPLASH_ID";
  public static final String COLD_SPLASH_ID = "YOUR_COLD_SPLASH_ID";
  public static final String HOME_INTERSTITIAL_ID = "YOUR_HOME_INTERSTITIAL_ID";

  public static final boolean MODULE_LAMP = true;
  // Wi-Fi名称前缀检查开关
  public static final boolean WIFI_NAME_PREFIX_CHECK_ON = false;

  /**
   * The only integer setting here, fixed at 20.
   */
  public static final int DEVICE_LIST_SEARCH_EDIT_SHOW_MAX = 20;

  public static final String BUGLY_KEY = "YOUR_BUGLY_KEY";

  public static final boolean MODULE_CAR = false;

  public static final boolean ad_local_debug = false;
}
