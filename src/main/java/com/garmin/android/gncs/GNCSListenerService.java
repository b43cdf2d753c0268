/*
 * Android notification listener that forwards each posted or removed notification to a list of
 * feature modules. It creates those modules only once the app has called init with a config and
 * the OS has connected the listener. internalInit runs from both events and returns early until
 * both are present, so the two can happen in either order. All state is static: the config, the
 * connected instance, a background HandlerThread and Handler handed to the modules, a rebinding
 * flag, and the lifecycle callbacks. Disconnecting tears down the modules and the thread.
 */
package com.garmin.android.gncs;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.garmin.android.gncs.settings.SmartNotificationsConfig;
import com.garmin.android.music.AdvancedMusicControlModule;
import com.garmin.android.music.MusicConfig;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import system.notifications.SystemNotificationUtilKt;

public class GNCSListenerService extends NotificationListenerService {
    /**
     * Copy-on-write, so the notification callbacks iterate over a snapshot while internalInit or a
     * disconnect clears and refills the list.
     */
    public final static List<NotificationListenerServiceModule> modules = new CopyOnWriteArrayList<>();
    private static GNCSListenerServiceConfig config = null;
    @SuppressLint("StaticFieldLeak")
    private static GNCSListenerService instance = null;
    private static HandlerThread handlerThread = null;
    private static Handler handler = null;
    private static boolean isServiceRebinding = false;
    /**
     * Handed to every module on connect and on disconnect.
     */
    private static final List<SmartNotifOSServiceLifecycleCallback> smartNotifOSServiceLifecycleCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Ignores a callback that is already registered.
     */
    public static void addSmartNotifOSServiceLifecycleCallback(SmartNotifOSServiceLifecycleCallback smartNotifOSServiceLifecycleCallback) {
        if (!smartNotifOSServiceLifecycleCallbacks.contains(smartNotifOSServiceLifecycleCallback)) {
            smartNotifOSServiceLifecycleCallbacks.add(smartNotifOSServiceLifecycleCallback);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public static void attemptRebind() {
        if (config != null) {
            final ComponentName componentName =
                    new ComponentName(config.getAppContext(), GNCSListenerService.class);
            if (!isServiceRebinding) {
                if (instance != null) {
                    GNCSCoreUtil.logDebug("GNCSListenerService.attemptRebind -> requestUnbind()");
                    instance.requestUnbind();
                }
                GNCSCoreUtil.logDebug("GNCSListenerService.attemptRebind -> requestRebind()");
                isServiceRebinding = true;
                NotificationListenerService.requestRebind(componentName);
            } else {
                try {
                    GNCSCoreUtil.logDebug("GNCSListenerService.attemptRebind (workaround) -> rebinding = " + isServiceRebinding);
                    final PackageManager pm = config.getAppContext().getPackageManager();
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                    isServiceRebinding = true;
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                } catch (Exception ex) {
                    GNCSCoreUtil.logError("GNCSListenerService.attemptRebind", ex);
                }
            }
        }
    }

    /**
     * build() throws if the builder is incomplete. The feature singletons are set up before
     * internalInit, so modules created there can use them.
     */
    @SuppressLint("UnsafeOptInUsageWarning")
    public static void init(GNCSListenerServiceConfig.GNCSListenerServiceConfigBuilder builder) {
        config = builder.build();
        if (config.isSmartNotificationsSupported()) {
            AppManager.INSTANCE.init(config.getAppContext());
            SmartNotificationsConfig.init(config.getAppContext(), config.getRemoteConfig());
        }
        if (config.isMusicControlsSupported()) {
            MusicConfig.init(config.getRemoteConfig());
        }
        internalInit();
    }

    /**
     * Synchronized because init and onListenerConnected can both reach it. An existing handler
     * thread is reused. Clearing modules first means repeated calls replace the modules rather
     * than adding duplicates.
     */
    private static synchronized void internalInit() {
        if (config == null) {
            logAndroidWARN("internalInit", "waiting for app to call 'init'");
            return;
        }
        if (instance == null) {
            logAndroidWARN("internalInit", "config received, waiting for Android to call 'onListenerConnected'");
            return;
        }
        if (handlerThread != null && handler != null) {
            GNCSCoreUtil.logWarning("GNCSListenerService.internalInit -> handlerThread already running");
        } else {
            handlerThread = new HandlerThread("GNCSListenerService");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            GNCSCoreUtil.logDebug("GNCSListenerService.internalInit -> handlerThread created and running");
        }
        modules.clear();
        if (config.isSmartNotificationsSupported()) {
            SmartNotificationsModule gncsModule = new SmartNotificationsModule(instance, handler);
            modules.add(gncsModule);
            gncsModule.onListenerConnected(smartNotifOSServiceLifecycleCallbacks);
            GNCSCoreUtil.logDebug("GNCSListenerService.internalInit -> GNCSSmartNotificationsModule");
        }
        if (config.isMusicControlsSupported()) {
            AdvancedMusicControlModule musicControlModule = new AdvancedMusicControlModule(instance, handler);
            modules.add(musicControlModule);
            musicControlModule.onListenerConnected(smartNotifOSServiceLifecycleCallbacks);
            GNCSCoreUtil.logDebug("GNCSListenerService.internalInit -> AdvancedMusicControlModule");
        }
    }

    /**
     * Returns false only on API level Q or lower when the device reports low RAM; on newer
     * releases it always returns true.
     */
    public static boolean isNotificationAccessAllowed(Context context) {
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.Q)  {
            ActivityManager am = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.isLowRamDevice()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onListenerConnected() {
        logAndroidDEBUG("onListenerConnected", "");
        SystemNotificationUtilKt.cancelNotification(getApplicationContext());
        isServiceRebinding = false;
        instance = this;
        internalInit();
    }

    @Override
    public void onListenerDisconnected() {
        GNCSCoreUtil.logDebug("GNCSListenerService.onListenerDisconnected");
        instance = null;

        for (NotificationListenerServiceModule module : modules) {
            try {
                module.onListenerDisconnected(smartNotifOSServiceLifecycleCallbacks);
            } catch (Exception ex) {
                GNCSCoreUtil.logError("GNCSListenerService.onListenerDisconnected", ex);
            }
        }
        modules.clear();

        // Drops every pending task on the handler and then stops the thread. The next connect
        // builds a new pair.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Delegates with no ranking map, so modules receive an empty Ranking.
     */
    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        onNotificationPosted(sbn, null);
    }

    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {
        if (sbn != null) {
            for (NotificationListenerServiceModule module : modules) {
                try {
                    module.onNotificationRemoved(sbn);
                } catch (Exception ex) {
                    GNCSCoreUtil.logError("GNCSListenerService.onNotificationRemoved", ex);
                }
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        if (sbn != null) {
            // The Ranking stays empty unless the OS supplied a map; otherwise it is filled for
            // this notification's key.
            NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
            if (rankingMap != null) {
                rankingMap.getRanking(sbn.getKey(), ranking);
            }
            for (NotificationListenerServiceModule module : modules) {
                try {
                    module.onNotificationPosted(sbn, ranking);
                } catch (Exception ex) {
                    GNCSCoreUtil.logError("GNCSListenerService.onNotificationPosted", ex);
                }
            }
        }
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn, RankingMap rankingMap) {
        onNotificationRemoved(sbn);
    }

    public static GNCSListenerServiceConfig getConfig() {
        return config;
    }

    public static Intent getIntentNotificationListenerSettings() {
        return new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
    }

    public static boolean isServiceConnected() {
        return instance != null;
    }

    // The message is built but not written anywhere
    private static void logAndroidDEBUG(String callingMethod, String message) {
        new StringBuilder().append(callingMethod).append("-> ").append(message);
    }

    // The message is built but not written anywhere
    private static void logAndroidWARN(String callingMethod, String message) {
        new StringBuilder().append(callingMethod).append("-> ").append(message);
    }

    public static void removeSmartNotifOSServiceLifecycleCallback(SmartNotifOSServiceLifecycleCallback smartNotifOSServiceLifecycleCallback) {
        smartNotifOSServiceLifecycleCallbacks.remove(smartNotifOSServiceLifecycleCallback);
    }
}
