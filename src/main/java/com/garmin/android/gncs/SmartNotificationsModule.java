/*
 * Bridges Android notification-listener events to the notification cache and
 * GNCSNotificationManager. Each posted or removed status-bar notification becomes a runnable on
 * the shared handler, which parses it or looks it up and then hands it to the manager. On connect,
 * two broadcast receivers are registered; then, on the handler, the cache is reconciled with the
 * active notifications, incoming-call entries are reset, the phone listener is enabled and
 * callbacks are added to ANCSMessageManager and GNCSSettings. Disconnect undoes these steps.
 * Package-settings reloads also go through the handler.
 */
package com.garmin.android.gncs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.garmin.android.ancs.ANCSMessageManager;
import com.garmin.android.gncs.actionhandler.AndroidActionHandlerKt;
import com.garmin.android.gncs.actionhandler.NotificationActionHandlerKt;
import com.garmin.android.gncs.mms.GNCSMediaRequest;
import com.garmin.android.gncs.persistence.CacheManager;
import com.garmin.android.gncs.settings.GNCSSettings;
import com.garmin.android.gncs.settings.SmartNotificationsConfig;
import com.garmin.android.gncs.telephony.PhoneCallListener;
import com.garmin.android.gncs.telephony.TelephonyUtilKt;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import injection.Injector;
import system.notifications.PermissionUtilKt;
import system.notifications.SystemNotificationUtilKt;

/**
 * Module notification listener for use with smart-notif OS.
 */
public class SmartNotificationsModule extends NotificationListenerServiceModule {
    /**
     * The receiver for this action is registered with the permission from
     * PermissionUtilKt.getBroadcastPermission, so only senders holding that permission can trigger
     * it.
     */
    public static final String ACTION_PERMISSIONS_GRANTED = "com.garmin.android.gncs.ACTION_PERMISSIONS_GRANTED";

    public static final int REPLY_TEXT_MESSAGE_ACTION_ID = 94;
    public static final int REPLY_INCOMING_CALL_ACTION_ID = 95;
    public static final int ACCEPT_INCOMING_CALL_ACTION_ID = 96;
    public static final int REJECT_INCOMING_CALL_ACTION_ID = 97;

    public static final int DISMISS_NOTIFICATION_ACTION_ID = 98;
    public static final int BLOCK_APPLICATION_ACTION_ID = 99;

    /**
     * Guards against registering twice if onListenerConnected runs again. onListenerDisconnected
     * resets it in a finally block even when unregistering throws.
     */
    private boolean isAppPermissionsReceiverRegistered = false;
    private final BroadcastReceiver appPermissionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again here even though the filter only lists this one action.
            if (!ACTION_PERMISSIONS_GRANTED.equals(intent.getAction())) {
                return;
            }
            // Runs on every grant broadcast, in addition to the enable call made at connect time,
            // and then reloads package settings.
            PhoneCallListener.INSTANCE.enable(appContext, handler);

            GNCSCoreUtil.logDebug("SmartNotificationsModule.appPermissionsReceiver -> reloading packages");
            reloadPackages();
        }
    };

    /**
     * Same role as the permissions flag, but public, so other code can read or reset it.
     */
    public boolean isAppAddedRemovedReceiverRegistered = false;
    private final BroadcastReceiver appAddedRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Package updates send removed and added broadcasts with EXTRA_REPLACING set to true;
            // skipping them means an upgrade does not cause reloads.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }

            final Uri data = intent.getData();
            // Package broadcasts carry a "package:<name>" URI, so the scheme-specific part is the
            // package name. Missing data gives null, which only ends up in the log text.
            final String packageName = data != null ? data.getSchemeSpecificPart() : null;

            switch (intent.getAction()) {
                case Intent.ACTION_PACKAGE_ADDED:
                    GNCSCoreUtil.logDebug("SmartNotificationsModule.appAddedRemovedReceiver -> package [" + packageName + "] added");
                    break;

                case Intent.ACTION_PACKAGE_REMOVED:
                    GNCSCoreUtil.logDebug("SmartNotificationsModule.appAddedRemovedReceiver -> package [" + packageName + "] removed");
                    break;

                // Any other action returns before the reload, so only an added or removed package
                // triggers one.
                default:
                    return;
            }

            GNCSCoreUtil.logDebug("SmartNotificationsModule.appAddedRemovedReceiver -> reloading packages");
            reloadPackages();
        }
    };

    /**
     * Both actions are posted to the handler so they run on the same thread as the post and remove
     * runnables. A null service drops the request silently, and exceptions are logged, not passed
     * back to the caller.
     */
    private final ANCSMessageManager.Callback ancsMessageManagerCallback = new ANCSMessageManager.Callback() {
        @Override
        public void onAndroidActionRequested(GNCSNotificationInfo notificationInfo, int actionId, String params) {
            handler.post(() -> {
                try {
                    GNCSListenerService service = getNotificationService();
                    if (service == null) {
                        return;
                    }

                    AndroidActionHandlerKt.performAndroidAction(service, notificationInfo, actionId, params);
                } catch (Exception e) {
                    GNCSCoreUtil.logError("SmartNotificationsModule.onNotificationActionRequested", e);
                }
            });
        }

        @Override
        public void onNotificationActionRequested(GNCSNotificationInfo notificationInfo, boolean isPositiveAction) {
            handler.post(() -> {
                try {
                    GNCSListenerService service = getNotificationService();
                    if (service == null) {
                        return;
                    }

                    NotificationActionHandlerKt.performNotificationAction(service, notificationInfo, isPositiveAction);
                } catch (Exception e) {
                    GNCSCoreUtil.logError("SmartNotificationsModule.onNotificationActionRequested", e);
                }
            });
        }
    };

    /**
     * Unlike the action callback, this answers synchronously on the caller's thread. It returns
     * null when the service is gone or no bitmap exists for the notification key; otherwise it
     * returns the icon converted according to the media request.
     */
    private final ANCSMessageManager.MediaRequestCallback mediaRequestCallback = new ANCSMessageManager.MediaRequestCallback() {
        @Override
        public byte[] onNotificationLargeIconRequested(GNCSNotificationInfo notificationInfo, GNCSMediaRequest mediaRequest) {
            GNCSListenerService service = getNotificationService();
            if (service == null) {
                return null;
            }

            Bitmap icon = SystemNotificationUtilKt.getBitmap(service, notificationInfo.notificationKey);
            if (icon != null) {
                return SmartNotificationsUtil.getImageFromIcon(icon, mediaRequest);
            }
            return null;
        }
    };

    private final GNCSSettings.Callback gncsSettingsCallback = new GNCSSettings.Callback() {
        @Override
        public void onPackageDisabled(String packageName) {
            GNCSCoreUtil.logDebug("SmartNotificationsModule.gncsSettingsCallback -> notifications disabled for package [" + packageName + "]");
            // Disabling a package removes all of that package's notifications from the manager at
            // once.
            Injector.get(GNCSNotificationManager.class).removeNotifications(packageName);
        }

        @Override
        public void onPackageEnabled(String packageName) {
            // Enabling a package replays that package's currently active notifications through
            // PostNotificationRunnable, as if they had just been posted.
            GNCSCoreUtil.logDebug("SmartNotificationsModule.gncsSettingsCallback -> notifications enabled for package [" + packageName + "]");

            NotificationListenerService service = getNotificationService();
            // With no service, getActiveNotifications returns an empty array, so the loop below
            // does nothing and the null ranking map is never read.
            NotificationListenerService.RankingMap currentRanking = (service != null) ? service.getCurrentRanking() : null;

            for (StatusBarNotification sbn : getActiveNotifications()) {
                if (sbn.getPackageName().equals(packageName)) {
                    // getRanking fills this object in place. If the map is missing or has no entry
                    // for the key, the ranking stays default-constructed.
                    NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
                    if (currentRanking != null) {
                        currentRanking.getRanking(sbn.getKey(), ranking);
                    }
                    handler.post(new PostNotificationRunnable(sbn, ranking));
                }
            }
        }
    };

    public SmartNotificationsModule(GNCSListenerService service, Handler handler) {
        super(service, handler);
    }

    /**
     * Returns an empty array instead of null when the service is gone, so callers can iterate
     * without checking.
     */
    private StatusBarNotification[] getActiveNotifications() {
        NotificationListenerService service = getNotificationService();
        return (service != null) ? service.getActiveNotifications() : new StatusBarNotification[0];
    }

    /**
     * Reconciles the cache with the notifications Android currently shows. It parses the active
     * ones, drops stale cache entries, posts new ones oldest first and dismisses group summaries
     * that have children.
     */
    private void synchronizeNotifications() {
        final long now = System.currentTimeMillis();
        GNCSCoreUtil.logDebug("SmartNotificationsModule.synchronizeNotifications -> BEGIN");
        try {
            // parse all active notifications
            Map<String, GNCSParsedNotification> parsedNotifications = new HashMap<>();

            for (StatusBarNotification sbn : getActiveNotifications()) {
                try {
                    // Parse failures are caught per notification and logged, so one bad
                    // notification does not stop the others.
                    GNCSParsedNotification notification = GNCSNotificationParser.parseNotification(appContext, sbn);
                    if (SmartNotificationsUtil.isNotEmptyNotification(notification.notificationInfo)) {
                        SmartNotificationsUtil.dumpNotificationInfo(sbn, notification.notificationInfo);

                        // Falls back to a key built from the info when the parser leaves cacheKey
                        // empty. Two notifications with the same key collapse into one, and the
                        // later one in iteration wins.
                        String cacheKey = notification.notificationInfo.cacheKey;
                        if (TextUtils.isEmpty(cacheKey)) {
                            cacheKey = GNCSNotificationInfo.createKey(notification.notificationInfo);
                        }

                        parsedNotifications.put(cacheKey, notification);
                    }
                } catch (Exception e) {
                    GNCSCoreUtil.logError("SmartNotificationsModule.synchronizeNotifications -> cannot parse notification for [" + sbn.getPackageName() + "]", e);
                }
            }

            // Remove all the notifications that are in cache but not posted anymore
            for (GNCSNotificationInfo cachedNotification : CacheManager.INSTANCE.getNotifications()) {
                // Cached entries whose package starts with this prefix are skipped, so they are
                // never removed here, even when they are not active.
                if (cachedNotification.packageName.startsWith("com.garmin.gncs")){
                    continue;
                }

                // For cache entries with no active match: active ones are removed at once; removed
                // ones only once their status is over 60 s old; any other status is removed at
                // once. Example: now = 100000 ms, removed at 30000 gives 30000 < 40000, so it is
                // deleted; removed at 50000 is kept.
                if (!parsedNotifications.containsKey(cachedNotification.cacheKey)) {
                    if (cachedNotification.isActive()) {
                        Injector.get(GNCSNotificationManager.class).removeNotification(cachedNotification);
                    } else {
                        if (cachedNotification.isRemoved()) {
                            // remove notifications removed more than 1 minute ago
                            if (cachedNotification.statusTimestamp < (System.currentTimeMillis() - 60 * 1000)) {
                                Injector.get(GNCSNotificationManager.class).removeNotification(cachedNotification);
                            }
                        } else {
                            Injector.get(GNCSNotificationManager.class).removeNotification(cachedNotification);
                        }
                    }
                }
            }

            // Sorted by ascending when, so notifications with when 200 and 100 are sent as 100
            // first, then 200.
            List<GNCSParsedNotification> parsedNotificationList = new ArrayList<>(parsedNotifications.values());
            // Sort by time to send them in order to the watch.
            parsedNotificationList.sort(Comparator.comparingLong(parsedNotification -> parsedNotification.notificationInfo.when));
            for (GNCSParsedNotification parsedNotification : parsedNotificationList) {
                // A null existingInfo marks a notification not yet cached, and only those go
                // through postNotification. Already-known ones just have their cache entry
                // refreshed and are not sent again.
                if (parsedNotification.existingInfo == null) {
                    Injector.get(GNCSNotificationManager.class).postNotification(parsedNotification.notificationInfo, null, handler);
                } else {
                    CacheManager.INSTANCE.saveNotification(parsedNotification.notificationInfo);
                }
            }

            // Dismiss active group summary notifications whose group has children
            for (GNCSNotificationInfo cachedNotification : CacheManager.INSTANCE.getActiveNotifications()) {
                // A summary is only marked DISMISSED and saved to the cache; the manager is not
                // called for it.
                if (cachedNotification.isGroupSummary() && CacheManager.INSTANCE.groupNotificationHasChildren(cachedNotification.groupKey)) {
                    cachedNotification.status = GNCSNotificationInfo.NotificationStatus.DISMISSED;
                    cachedNotification.statusTimestamp = System.currentTimeMillis();
                    CacheManager.INSTANCE.saveNotification(cachedNotification);
                }
            }
        } catch (OutOfMemoryError er) {
        } catch (Exception e) {
            GNCSCoreUtil.logException(e);
        }
        GNCSCoreUtil.logDebug("SmartNotificationsModule.synchronizeNotifications -> END, took " + (System.currentTimeMillis() - now) + " ms");
    }

    /**
     * Tells listeners about every removed entry, then deletes entries removed more than 60 s ago.
     * It runs at the start of each PostNotificationRunnable.
     */
    private static void syncRemovedNotifications() {
        try {
            GNCSCoreUtil.logDebug("SmartNotificationsModule.syncRemovedNotifications");

            // notify listeners of all removed notifications
            for (GNCSNotificationInfo removedNotification : CacheManager.INSTANCE.getRemovedNotifications()) {
                Injector.get(GNCSNotificationManager.class).removeFromListeners(removedNotification);
            }

            // delete all notifications that were removed more than 1 minute ago
            CacheManager.INSTANCE.removeStaleNotifications(System.currentTimeMillis() - 60 * 1000);
        } catch (Exception e) {
            GNCSCoreUtil.logError("SmartNotificationsModule.syncRemovedNotifications", e);
        }
    }

    @Override
    public void onListenerConnected(List<SmartNotifOSServiceLifecycleCallback> smartNotifOSServiceLifecycleCallbacks) {
        if (!isAppPermissionsReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_PERMISSIONS_GRANTED);
            // With a null scheduler, onReceive runs on the main thread, which is why reloads are
            // handed to the handler.
            appContext.registerReceiver(appPermissionsReceiver, intentFilter, PermissionUtilKt.getBroadcastPermission(appContext), null);
            isAppPermissionsReceiverRegistered = true;
        }

        if (!isAppAddedRemovedReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            // Package broadcasts carry a package: URI, and without a matching data scheme the
            // filter would not match them.
            intentFilter.addDataScheme("package");
            appContext.registerReceiver(appAddedRemovedReceiver, intentFilter);
            isAppAddedRemovedReceiverRegistered = true;
        }

        // synchronize posted and removed notifications programmatically
        handler.post(() -> {
            try {
                synchronizeNotifications();
            } catch (Exception e) {
                GNCSCoreUtil.logError("SmartNotificationsModule.synchronizeNotifications", e);
            }

            try {
                // Incoming-call entries are cleared before the phone listener is enabled, so no
                // call state from before this connection remains in the cache.
                CacheManager.INSTANCE.removeNotifications(GNCSNotificationInfo.NotificationType.INCOMING_CALL);

                // setup the phone state listener
                PhoneCallListener.INSTANCE.enable(appContext, handler);
            } catch (Exception e) {
                GNCSCoreUtil.logError("SmartNotificationsModule.onListenerConnected", e);
            }

            try {
                Injector.get(ANCSMessageManager.class).addCallback(ancsMessageManagerCallback);
                Injector.get(ANCSMessageManager.class).setMediaRequestCallback(mediaRequestCallback);
                GNCSSettings.getInstance().addCallback(gncsSettingsCallback);

                PermissionUtilKt.sendPermissionsNeededBroadcast(appContext);
            }
            catch (Exception e) {
                GNCSCoreUtil.logError("SmartNotificationsModule.onListenerConnected", e);
            }

            try {
                GNCSCoreUtil.logDebug("SmartNotificationsModule.smartNotifOSServiceLifecycleCallback -> notifying " + smartNotifOSServiceLifecycleCallbacks.size() + " callback(s)");
                // Lifecycle callbacks are notified last, after sync and registration. An exception
                // from one callback stops forEach, and the remaining callbacks are not notified.
                smartNotifOSServiceLifecycleCallbacks.forEach(SmartNotifOSServiceLifecycleCallback::onConnected);
            } catch (Exception e) {
                GNCSCoreUtil.logError("SmartNotificationsModule.smartNotifOSServiceLifecycleCallback.onConnected", e);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, unlike the startup work, which is posted to the
     * handler.
     */
    @Override
    public void onListenerDisconnected(List<SmartNotifOSServiceLifecycleCallback> smartNotifOSServiceLifecycleCallbacks) {
        try {
            if (isAppPermissionsReceiverRegistered) {
                // Unregister failures are ignored, and the flag is reset in finally either way, so
                // the next connect registers again.
                appContext.unregisterReceiver(appPermissionsReceiver);
            }
        } catch (Exception e) {
        } finally {
            isAppPermissionsReceiverRegistered = false;
        }

        try {
            if (isAppAddedRemovedReceiverRegistered) {
                appContext.unregisterReceiver(appAddedRemovedReceiver);
            }
        } catch (Exception e) {
        } finally {
            isAppAddedRemovedReceiverRegistered = false;
        }

        // disable the phone state listener
        PhoneCallListener.INSTANCE.disable();

        Injector.get(ANCSMessageManager.class).removeCallback(ancsMessageManagerCallback);
        Injector.get(ANCSMessageManager.class).clearMediaRequestCallback();
        GNCSSettings.getInstance().removeCallback(gncsSettingsCallback);

        try {
            smartNotifOSServiceLifecycleCallbacks.forEach(SmartNotifOSServiceLifecycleCallback::onDisconnected);
        } catch (Exception e) {
            GNCSCoreUtil.logError("SmartNotificationsModule.smartNotifOSServiceLifecycleCallback.onDisconnected", e);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, NotificationListenerService.Ranking ranking) {
        // The id and package are logged right away; parsing is deferred to the handler.
        String log = "SmartNotificationsModule.onNotificationPosted -> Android statusBarId [" + sbn.getId() + "], [" + sbn.getPackageName() + "]";

        // For Debugging
        if (sbn.getPackageName().equals("com.samsung.android.calendar"))
        {
            log += "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n" + sbn +
                    "\n~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~";
        }

        GNCSCoreUtil.logDebug(log);

        handler.post(new PostNotificationRunnable(sbn, ranking));
        // StatusBarNotificationListenerManager is told on the calling thread right after posting,
        // so it may see the notification before the handler has processed it.
        Injector.get(StatusBarNotificationListenerManager.class).onNotificationPosted(sbn);
    }

    /**
     * Captures the notification and its ranking when posted. It is used both for live posts and
     * for replays when a package is enabled.
     */
    public class PostNotificationRunnable implements Runnable {
        private final StatusBarNotification sbn;
        private final NotificationListenerService.Ranking ranking;

        public PostNotificationRunnable(StatusBarNotification sbn, NotificationListenerService.Ranking ranking) {
            this.sbn = sbn;
            this.ranking = ranking;
        }

        // Implement runnable

        @Override
        public void run() {
            GNCSListenerService service = getNotificationService();
            if (service == null) {
                return;
            }

            GNCSCoreUtil.logDebug("SmartNotificationsModule.PostNotificationRunnable -> handling posted notif [" + sbn.getId() + "], [" + sbn.getPackageName() + "]");

            // after posting a new notification, automatically clean up any removed notifications
            syncRemovedNotifications();

            try {
                GNCSParsedNotification parsedNotification = GNCSNotificationParser.parseNotification(appContext, sbn);
                // Notifications that SmartNotificationsUtil treats as empty are dropped without
                // reaching the manager.
                if (!SmartNotificationsUtil.isNotEmptyNotification(parsedNotification.notificationInfo)) {
                    return;
                }

                // Downgrades to NEW_SILENT only when all three hold: the config forces silence for
                // this package, the ranking does not match the interruption filter, and the status
                // is NEW. For example, a notification with a status other than NEW is left
                // unchanged.
                if (SmartNotificationsConfig.getInstance().forceSilentWhenDoNotDisturb(parsedNotification.notificationInfo.packageName)
                        && !ranking.matchesInterruptionFilter()
                        && parsedNotification.notificationInfo.status == GNCSNotificationInfo.NotificationStatus.NEW) {
                    parsedNotification.notificationInfo.status = GNCSNotificationInfo.NotificationStatus.NEW_SILENT;
                    GNCSCoreUtil.logDebug("SmartNotificationsModule.PostNotificationRunnable -> Android device is in 'Do Not Disturb' mode, marked as NEW_SILENT [" + sbn.getId() + "], [" + sbn.getPackageName() + "]");
                }

                SmartNotificationsUtil.dumpNotificationInfo(sbn, parsedNotification.notificationInfo);
                // existingInfo comes from the parser, so the manager receives both the new and the
                // cached version of a notification already known.
                Injector.get(GNCSNotificationManager.class).postNotification(parsedNotification.notificationInfo, parsedNotification.existingInfo, handler);
            } catch (Exception e) {
                GNCSCoreUtil.logError("SmartNotificationsModule.PostNotificationRunnable", e);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        GNCSCoreUtil.logDebug("SmartNotificationsModule.onNotificationRemoved -> Android removed notif [" + sbn.getId() + "], [" + sbn.getPackageName() + "]");
        handler.post(new RemoveNotificationRunnable(sbn));
        // As with posts, the listener manager is told at once, before the handler runs the
        // removal.
        Injector.get(StatusBarNotificationListenerManager.class).onNotificationRemoved(sbn);
    }

    public class RemoveNotificationRunnable implements Runnable {
        private final StatusBarNotification sbn;

        public RemoveNotificationRunnable(StatusBarNotification sbn) {
            this.sbn = sbn;
        }

        @Override
        public void run() {
            var service = getNotificationService();
            if (service == null) {
                return;
            }

            GNCSCoreUtil.logDebug("SmartNotificationsModule.RemoveNotificationRunnable -> handling removed notif [" + sbn.getId() + "], [" + sbn.getPackageName() + "]");

            try {
                // The lookup key comes from the Android key plus the package. A notification not
                // found in the cache is only logged, and the missed-call check below still runs.
                GNCSNotificationInfo notificationInfo = CacheManager.INSTANCE.getNotification(GNCSNotificationInfo.createKey(sbn.getKey(), sbn.getPackageName()));
                if (notificationInfo != null) {
                    Injector.get(GNCSNotificationManager.class).removeNotification(notificationInfo);
                } else {
                    GNCSCoreUtil.logDebug("SmartNotificationsModule.RemoveNotificationRunnable -> not found in database");
                }


                // With zero missed calls, non-ongoing notifications are cleared unconditionally.
                // Otherwise they are cleared only if no active notification is clearable. Example:
                // 2 missed calls plus one clearable active notification returns without clearing.
                int countOfMissedCalls = TelephonyUtilKt.countOfMissedCalls(appContext);
                if (countOfMissedCalls == 0) {
                    Injector.get(GNCSNotificationManager.class).clearNonOngoing();
                    return;
                }

                var activeNotifications = getActiveNotifications();
                for (var notification : activeNotifications) {
                    if (notification.isClearable()) {
                        return;
                    }
                }

                Injector.get(GNCSNotificationManager.class).clearNonOngoing();
            } catch (Exception e) {
                GNCSCoreUtil.logError("SmartNotificationsModule.RemoveNotificationRunnable", e);
            }
        }
    }

    /**
     * Receivers call this from their onReceive, and the reload is posted to the handler so it does
     * not run inside the receiver. Errors are logged and not rethrown.
     */
    private void reloadPackages() {
        handler.post(() -> {
            try {
                GNCSSettings.getInstance().reloadPackages(appContext);
            } catch (Exception e) {
                GNCSCoreUtil.logError("SmartNotificationsModule.reloadPackages", e);
            }
        });
    }
}
