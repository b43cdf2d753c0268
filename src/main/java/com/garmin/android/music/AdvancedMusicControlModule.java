/*
 * Tracks the device's current media session and routes remote music-control commands to it while
 * the notification listener service is connected. onListenerConnected registers a volume receiver,
 * subscribes to MusicManager commands and to active-session changes, then evaluates sessions;
 * onListenerDisconnected undoes those registrations. evaluateActiveSessions runs on the shared
 * handler. It takes the first active session and, if it belongs to a music player, stores its
 * controller and initialises MusicManager with it; otherwise it clears both. executeCommand posts
 * commands against the stored controller. For a play request with no usable controller, it
 * launches a music player once and then retries.
 */
package com.garmin.android.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Handler;

import com.garmin.android.gncs.GNCSListenerService;
import com.garmin.android.gncs.NotificationListenerServiceModule;
import com.garmin.android.gncs.SmartNotifOSServiceLifecycleCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.logging.GloggerApi;

public class AdvancedMusicControlModule extends NotificationListenerServiceModule {
    private static final String   LOG_TAG              = "MC#MusicModule";
    /**
     * Names the notification listener service to MediaSessionManager, which requires an enabled
     * listener's component before it returns other apps' sessions.
     */
    private final ComponentName   gncsListenerServiceComponentName;
    private final MusicManager.OnMusicControlCommandReceivedListener
                                  musicControlCommandReceiver;
    /**
     * Controller that commands target, or null when no music session is active. The same reference
     * is handed to MediaControllerCallback and to launchMusicPlayer, so all of them see the
     * current value.
     */
    private final AtomicReference<MediaController>
                                  activeMediaController;
    private final MediaController.Callback
                                  mediaControllerCallback;
    private final MediaSessionManager.OnActiveSessionsChangedListener
                                  activeSessionChangedListener;

    private final AndroidVolumeChangedBroadcastReceiver
                                  volumeChangedBroadcastReceiver   = new AndroidVolumeChangedBroadcastReceiver();

    public AdvancedMusicControlModule(GNCSListenerService service, Handler handler) {
        super(service, handler);

        // Commands from MusicManager pass false, so a play request may launch a media player.
        musicControlCommandReceiver = (command) -> {
            GloggerApi.getLogger(LOG_TAG).debug("musicControlCommandReceiver -> " + command);
            executeCommand(command, false);
        };

        this.activeMediaController = new AtomicReference<>();
        this.mediaControllerCallback = new MediaControllerCallback(activeMediaController);

        // The controller list passed in is ignored. Sessions are queried again in
        // evaluateActiveSessions, so this path applies the same music-player filter as connection
        // does.
        this.activeSessionChangedListener = controllers -> {
            GloggerApi.getLogger(LOG_TAG).debug("activeSessionChangedListener -> evaluating...");
            evaluateActiveSessions();
        };

        this.gncsListenerServiceComponentName = new ComponentName(appContext.getPackageName(), GNCSListenerService.class.getName());
    }

    /**
     * dontStartMediaPlayer limits launching to one attempt. The callback given to
     * launchMusicPlayer re-enters with PLAY and true, so if there is still no usable controller,
     * that second call returns instead of launching again.
     */
    private void executeCommand(MusicControlCommand command, boolean dontStartMediaPlayer) {
        if (!GNCSListenerService.isServiceConnected())
            return;

        // evaluateActiveSessions only queues the refresh at the front of the handler queue, so the
        // read below may still see null. In that case the refresh serves later commands.
        if (activeMediaController.get() == null) {
            GloggerApi.getLogger(LOG_TAG).warn("executeCommand -> no active media controller, evaluating...");
            evaluateActiveSessions();
        }

        var controller = activeMediaController.get();
        // A controller without a playback state counts as absent only for PLAY and
        // TOGGLE_PLAY_PAUSE; every other command falls through and is posted.
        if (controller == null || controller.getPlaybackState() == null) {
            if (command == MusicControlCommand.TOGGLE_PLAY_PAUSE || command == MusicControlCommand.PLAY) {
                if (dontStartMediaPlayer) {
                    GloggerApi.getLogger(LOG_TAG).debug("executeCommand -> forbid to launch media player...");
                    return;
                } else {
                    GloggerApi.getLogger(LOG_TAG).debug("executeCommand -> launching media player...");
                    MusicPlayerUtilKt.launchMusicPlayer(appContext, activeMediaController, handler, () -> {
                        executeCommand(MusicControlCommand.PLAY, true);
                        return null;
                    });
                    return;
                }
            }
        }

        // The controller is captured now, so a refresh queued above does not change the target of
        // this command.
        handler.post(new MusicCommandRunner(appContext, command, controller));
    }

    /**
     * Returns the user-visible app label, or the literal string "null" when the package is not
     * found.
     */
    private static String getAppName(Context context, String packageName) {
        try {
            var packageManager = context.getPackageManager();
            var applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "null";
        }
    }

    @Override
    public void onListenerConnected(List<SmartNotifOSServiceLifecycleCallback> effectiveLifecycleCallbacks) {
        GloggerApi.getLogger(LOG_TAG).info("onListenerConnected");

        // Volume broadcasts are delivered on the handler thread, and a null permission means no
        // sender permission is required.
        appContext.registerReceiver(volumeChangedBroadcastReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"), null, handler);

        MusicManager.getInstance().registerOnMusicControlCommandReceivedListener(this.musicControlCommandReceiver);

        var sessionManager = getMediaSessionManager(appContext);
        if (sessionManager == null) {
            GloggerApi.getLogger(LOG_TAG).info("onListenerConnected -> no media session manager");
            return;
        }

        // This call throws SecurityException when notification access is not granted. The error is
        // logged and the session evaluation below still runs.
        try {
            sessionManager.addOnActiveSessionsChangedListener(this.activeSessionChangedListener, gncsListenerServiceComponentName, handler);
        } catch (SecurityException e) {
            GloggerApi.getLogger(LOG_TAG).error("onListenerConnected", e);
        }

        evaluateActiveSessions();
    }

    private static MediaSessionManager getMediaSessionManager(Context context) {
        return (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
    }

    @Override
    public void onListenerDisconnected(List<SmartNotifOSServiceLifecycleCallback> effectiveLifecycleCallbacks) {
        GloggerApi.getLogger(LOG_TAG).info("onListenerDisconnected");

        // Each unregistration is wrapped on its own so that one failure does not skip the rest.
        // For example, unregisterReceiver throws if the receiver was never registered.
        try {
            MusicManager.getInstance().unregisterOnMusicControlCommandReceivedListener(this.musicControlCommandReceiver);
        } catch (Exception ignored) {
            // ignored
        }

        try {
            appContext.unregisterReceiver(volumeChangedBroadcastReceiver);
        } catch (Exception ignored) {
            //ignored
        }

        // Stops controller updates to the callback; the reference itself is left in place.
        var controller = activeMediaController.get();
        if (controller != null) {
            controller.unregisterCallback(this.mediaControllerCallback);
        }

        var sessionManager = getMediaSessionManager(appContext);
        if (sessionManager == null) {
            GloggerApi.getLogger(LOG_TAG).info("onListenerDisconnected -> no media session manager");
            return;
        }

        sessionManager.removeOnActiveSessionsChangedListener(activeSessionChangedListener);
    }

    /**
     * Posting at the front of the queue makes the refresh run before any commands already waiting
     * on the handler.
     */
    private void evaluateActiveSessions() {
        handler.postAtFrontOfQueue(() -> {
            // The connection is checked again because the service may disconnect between posting
            // and running.
            if (!GNCSListenerService.isServiceConnected())
                return;

            var sessionManager = getMediaSessionManager(appContext);
            if (sessionManager == null) {
                GloggerApi.getLogger(LOG_TAG).warn("evaluateActiveSessions -> MediaSessionManager is null");
                return;
            }

            // The callback is removed from the old controller before a new one is chosen, so it is
            // not left on a replaced controller.
            try {
                var controller = activeMediaController.get();
                if (controller != null) {
                    controller.unregisterCallback(mediaControllerCallback);
                }
            } catch (Exception firstEx) {
                // ignored
            }

            try {
                var controllers = sessionManager.getActiveSessions(gncsListenerServiceComponentName);
                if (controllers.isEmpty()) {
                    GloggerApi.getLogger(LOG_TAG).warn("evaluateActiveSessions -> no active media sessions");
                    activeMediaController.set(null);
                    MusicManager.getInstance().clear();
                    return; // exit early
                }

                // Only the first active session is considered. A non-music first session clears
                // the state below rather than falling back to a later session.
                var controller = controllers.get(0);
                var packageName = controller.getPackageName();
                if (MusicConfig.getInstance().notMusicPlayer(packageName)) {
                    GloggerApi.getLogger(LOG_TAG).warn("evaluateActiveSessions -> active media session (package name: '"
                            + packageName
                            + "') is not from a music player");
                    activeMediaController.set(null);
                    MusicManager.getInstance().clear();
                    return; // exit early
                }

                activeMediaController.set(controller);
                MusicControlsSharedPrefs.setLastUsedPlayer(appContext, packageName);
                MusicManager.getInstance().init(controller, getAppName(appContext, packageName));
                controller.registerCallback(mediaControllerCallback, handler);

                GloggerApi.getLogger(LOG_TAG).debug("evaluateActiveSessions -> active media session: '" + packageName + "'");
            } catch (Exception secondEx) {
                GloggerApi.getLogger(LOG_TAG).warn("evaluateActiveSessions -> user may have revoked access to Android notifications",
                        secondEx);
            }
        });
    }
}
