package com.garmin.android.gncs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String ARTIFACT_GROUP_ID = "com.garmin.gncs";
  public static final String ARTIFACT_ID = "gncs-all-modules";
  public static final String MAVEN_VERSION = "7.3.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.garmin.android.gncs";
  public static final boolean IS_SNAPSHOT = false;
  public static final String BUILD_TYPE = "release";
}
