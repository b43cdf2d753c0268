/*
 * Persists two music-player choices in a private SharedPreferences file: the package last used and
 * the user's preferred player, stored as package, activity class and app label. Each getter
 * re-checks through PackageManager that the package is still installed and returns null otherwise.
 * getUserPreferredPlayer also erases the whole stored preference when any part is missing or the
 * app has gone. All writes use commit, so they finish before the method returns.
 */
package com.garmin.android.music;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.logging.GloggerApi;

/**
 * commit writes synchronously and is used on purpose, so lint's preference for apply is
 * suppressed.
 */
@SuppressLint("ApplySharedPref")
public class MusicControlsSharedPrefs {
    private static final String FILENAME = "MusicControlSettings";
    private static final String KEY_LAST_MUSIC_PLAYER_PACKAGE = "last_music_player_package";
    private static final String KEY_DEFAULT_MUSIC_PLAYER = "default_music_player";
    private static final String KEY_DEFAULT_MUSIC_PLAYER_ACTIVITY_INFO =
            "default_music_player_activityInfo";
    private static final String KEY_DEFAULT_MUSIC_PLAYER_APP_NAME =
            "default_music_player_app_name";

    private MusicControlsSharedPrefs() {
        //Utility class, no instances
    }

    /**
     * Returns the package's launch activity as reported by PackageManager, not a stored class
     * name. It returns null if nothing is stored, the app is no longer installed, or the package
     * has no launch intent.
     */
    public static ComponentName getLastUsedPlayer(Context context) {
        SharedPreferences sharedPreferences = get(context);

        String lastApp = sharedPreferences.getString(KEY_LAST_MUSIC_PLAYER_PACKAGE, null);
        if (TextUtils.isEmpty(lastApp)) {
            return null;
        }

        PackageManager packageManager = getPackageManager(context);
        if (packageManager == null ||
                !isAppInstalled(packageManager, lastApp)) {
            return null;
        }

        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(lastApp);

        return launchIntentForPackage == null ? null : launchIntentForPackage.getComponent();
    }

    /**
     * Any string is stored as given. A null or empty value later makes getLastUsedPlayer return
     * null.
     */
    public static void setLastUsedPlayer(Context context, String lastAppUsed) {
        get(context)
                .edit()
                .putString(KEY_LAST_MUSIC_PLAYER_PACKAGE, lastAppUsed)
                .commit();
    }

    /**
     * Checks run in order: stored package, package manager, installed app, stored class name. Any
     * failure clears all three preferred-player keys, so a stale choice is not checked again on
     * later calls.
     */
    public static ComponentName getUserPreferredPlayer(Context context) {
        final SharedPreferences sharedPreferences = get(context);

        String packageName = sharedPreferences.getString(KEY_DEFAULT_MUSIC_PLAYER, null);
        if (TextUtils.isEmpty(packageName)) {
            deleteUserPreferredPlayer(context);
            return null;
        }

        PackageManager packageManager = getPackageManager(context);
        if (packageManager == null) {
            deleteUserPreferredPlayer(context);
            return null;
        }

        if (!isAppInstalled(packageManager, packageName)) {
            deleteUserPreferredPlayer(context);
            return null;
        }

        String activityInfoString =
                sharedPreferences.getString(KEY_DEFAULT_MUSIC_PLAYER_ACTIVITY_INFO, null);
        if (TextUtils.isEmpty(activityInfoString)) {
            deleteUserPreferredPlayer(context);
            return null;
        }

        // The stored class name is used as given. Only the package's installation was verified.
        return new ComponentName(packageName, activityInfoString);
    }

    /**
     * The app label is looked up before anything is written. If the package is unknown,
     * NameNotFoundException is logged and all three keys keep their old values. A null package
     * manager also writes nothing.
     */
    public static void setUserPreferredPlayer(Context context, ComponentName newComponentName) {
        try {
            PackageManager packageManager = getPackageManager(context);
            if (packageManager != null) {
                String packageName = newComponentName.getPackageName();

                PackageItemInfo applicationInfo = packageManager.getApplicationInfo(
                        packageName,
                        PackageManager.GET_META_DATA);
                get(context).edit().putString(KEY_DEFAULT_MUSIC_PLAYER, packageName)
                        .putString(KEY_DEFAULT_MUSIC_PLAYER_ACTIVITY_INFO,
                                newComponentName.getClassName())
                        .putString(KEY_DEFAULT_MUSIC_PLAYER_APP_NAME,
                                applicationInfo.loadLabel(packageManager).toString())
                        .commit();
            }
        } catch (final PackageManager.NameNotFoundException exception) {
            GloggerApi.getLogger(MusicManager.LOGTAG_PREFIX + "SharedPrefs")
                    .error("saveDefaultMusicPlayer", exception);
        }
    }

    /**
     * Removes the label key as well, so no partial preference survives.
     */
    private static void deleteUserPreferredPlayer(Context context) {
        get(context).edit()
                .remove(KEY_DEFAULT_MUSIC_PLAYER)
                .remove(KEY_DEFAULT_MUSIC_PLAYER_ACTIVITY_INFO)
                .remove(KEY_DEFAULT_MUSIC_PLAYER_APP_NAME)
                .commit();
    }

    /**
     * Uses the application context, so any Context passed in reaches the same private file.
     */
    private static SharedPreferences get(
            final Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
    }

    private static PackageManager getPackageManager(
            final Context context) {
        return context.getApplicationContext().getPackageManager();
    }

    /**
     * Treats NameNotFoundException as not installed rather than letting it propagate to the
     * callers.
     */
    private static boolean isAppInstalled(PackageManager packageManager, String packageName) {
        boolean installed = false;
        try {
            PackageItemInfo applicationInfo = packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA);
            installed = applicationInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
