package com.tg.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gg";

  public static final String GIT_COMMIT_TIME = "2025-03-08 15:58:05 +0800";


  public static final String LIBRARY_PACKAGE_NAME = "com.tg.app";

  public static final String APP_ID_JXW = "YOUR_JXW_APP_ID";

  public static final String APP_ID_SPEECH = "YOUR_SPEECH_APP_ID";

  public static final boolean IS_GOOGLE_PLAY = true;

  public static final boolean IS_FCM_ON = false;

  public static final boolean MANUAL_LOCAL_CONNECTION = true;

  public static final String DEVICE_AP_PREFIX = "TC";

}
