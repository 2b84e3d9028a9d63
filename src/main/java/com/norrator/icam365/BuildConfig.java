package com.norrator.icam365;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.norrator.metcss";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "full";
  public static final int VERSION_CODE = 332;
  public static final String VERSION_NAME = "3.55.0";
  public static final String GIT_COMMIT_TIME = "${getGitCommitTime()}";
}
