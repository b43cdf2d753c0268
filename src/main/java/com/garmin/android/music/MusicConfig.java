/*
 * Holds three package-name sets that decide how individual music players are treated: legacy
 * command handling, no transport-control use, and not a music player at all. init creates the
 * single instance, fills each set with built-in packages and, if given a RemoteConfiguration,
 * registers an observer that rewrites the legacy set from a remote JSON value. The query methods
 * only test set membership, so they can run while the observer changes the sets. getInstance fails
 * until init has run.
 */
package com.garmin.android.music;

import android.text.TextUtils;

import com.garmin.android.util.GNCSCoreUtil;

import app.remoteconfig.RemoteConfiguration;

import java.util.Observable;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Package lists that control how music players are handled, optionally updated from remote configuration.
 */
public class MusicConfig {

    /**
     * Created only by init; getInstance throws IllegalStateException while this is still null.
     */
    private static MusicConfig sInstance;

    private static final String REMOTE_CONFIG_KEY_MUSIC_LEGACY_CONTROL_HANDLING = "music_legacy_control_handling";

    /**
     * Copy-on-write sets let the query methods read while the remote-config observer adds or
     * removes entries on another call path.
     */
    private final Set<String> useLegacyCommandHandlingPackages = new CopyOnWriteArraySet<>();
    private final Set<String> forbidUseTransportControlPackages = new CopyOnWriteArraySet<>();
    private final Set<String> notMusicPlayerPackages = new CopyOnWriteArraySet<>();
    private RemoteConfiguration remoteConfiguration = null;

    private MusicConfig() {

    }

    public static MusicConfig getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(
                    "App's onCreate must call GNCSListenerService.init() before obtaining instance");
        }
        return sInstance;
    }

    /**
     * Repeated calls reuse the existing instance, and re-adding the built-in packages changes
     * nothing because the sets ignore duplicates.
     */
    public static void init(final RemoteConfiguration remoteConfiguration) {
        GNCSCoreUtil.logDebug("MusicConfig.init");

        if (sInstance == null) {
            sInstance = new MusicConfig();
        }

        //add unsupported music control packages
        sInstance.useLegacyCommandHandlingPackages.add("com.kddi.android.UtaPass");
        sInstance.useLegacyCommandHandlingPackages.add("com.kuackmedia.digicel");
        sInstance.useLegacyCommandHandlingPackages.add("com.linecorp.tw.linemusic");
        sInstance.useLegacyCommandHandlingPackages.add("com.nttdocomo.android.dmusic");
        sInstance.useLegacyCommandHandlingPackages.add("jp.co.jcom.jcommusic");
        sInstance.useLegacyCommandHandlingPackages.add("jp.linecorp.linemusic.android");
        sInstance.useLegacyCommandHandlingPackages.add("mb32u.music.player.free.download");

        //Do not use TransportControl music control interfaces
        sInstance.forbidUseTransportControlPackages.add("com.tencent.qqmusic");

        //some packages are not music players, but also post media notifications
        sInstance.notMusicPlayerPackages.add("com.microsoft.teams");

        if (remoteConfiguration != null) {
            sInstance.remoteConfiguration = remoteConfiguration;

            // The observer re-reads the key on every notification and updates the static instance,
            // not a captured copy. An empty or missing value leaves the sets unchanged.
            remoteConfiguration.addObserver((Observable o, Object arg) -> {
                String configString = remoteConfiguration
                        .getValue(REMOTE_CONFIG_KEY_MUSIC_LEGACY_CONTROL_HANDLING);
                if (!TextUtils.isEmpty(configString)) {
                    try {
                        // The value must be a JSON array of objects, each with a string
                        // "packageName" and a boolean "enabled". For example,
                        // [{"packageName":"a.b","enabled":true}] adds a.b.
                        JSONArray apps = new JSONArray(configString);

                        // Entries are applied in order. A malformed entry throws and is swallowed
                        // by the catch below, so entries before it stay applied and later ones are
                        // skipped.
                        for (int i = 0; i < apps.length(); i++) {
                            JSONObject musicApp = apps.getJSONObject(i);

                            String packageName = musicApp.getString("packageName");
                            boolean enabled = musicApp.getBoolean("enabled");

                            if (enabled) {
                                sInstance.useLegacyCommandHandlingPackages.add(packageName);
                            } else {
                                // A false entry also removes a built-in package that init added.
                                sInstance.useLegacyCommandHandlingPackages.remove(packageName);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            });
        }
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    /**
     * Exact, case-sensitive match. This set is only filled by init, so remote config does not
     * affect the result.
     */
    public boolean forbidUseTransportControl(String packageName) {

        if (forbidUseTransportControlPackages.contains(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * Exact match against the set filled by init. Remote config never changes it.
     */
    public boolean notMusicPlayer(String packageName) {

        if (notMusicPlayerPackages.contains(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * @param packageName the package name of the music player
     * @return true if the player should be controlled with legacy command handling
     */
    public boolean shouldUseLegacyCommandHandling(String packageName) {
        if (useLegacyCommandHandlingPackages.contains(packageName)) {
            return true;
        }
        return false;
    }
}
