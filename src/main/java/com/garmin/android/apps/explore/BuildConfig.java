package com.garmin.android.apps.explore;

/**
 * The app's build constants, as the build would generate them.
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.garmin.android.apps.explore";
}
