package com.garmin.android.gncs;

import android.content.Context;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Abstract class to base extension modules from that will receive the NotificationListenerService
 * lifecycle events.
 */
public abstract class NotificationListenerServiceModule {

    public final Handler handler;

    public final Context appContext;

    /**
     * A weak reference, so the module does not keep the service alive; get() can return null once
     * the service is collected.
     */
    private final WeakReference<GNCSListenerService> notificationService;

    public NotificationListenerServiceModule(final GNCSListenerService notificationService,
                                             final Handler handler) {
        this.notificationService = new WeakReference<>(notificationService);
        // The service must be non-null; its application context is read only once, at
        // construction.
        this.appContext = notificationService.getApplicationContext();
        this.handler = handler;
    }

    /**
     * @return the GNCSListenerService if it is currently connected. Returns null if the service is not yet connected.
     */
    public GNCSListenerService getNotificationService() {
        // Returns null while the service is not connected, even if the reference is still set, so
        // callers must check for null.
        if (!GNCSListenerService.isServiceConnected()) {
            return null;
        }

        return notificationService.get();
    }

    /**
     * Indicates that the NotificationListenerService has been bound.
     *
     * @param foundNotifsAndRanks the notifications and ranks that were found upon connection.
     */
    public void onListenerConnected(List<SmartNotifOSServiceLifecycleCallback> foundNotifsAndRanks) {
        // Optional for inheriting modules to override
    }


    /**
     * Indicates that the NotificationListenerService has been unbound.
     *
     * @param hiddenNotifs the list of remaining, hidden notifications and ranking data
     */
    public void onListenerDisconnected(List<SmartNotifOSServiceLifecycleCallback> hiddenNotifs) {
        // Optional for inheriting modules to override
    }

    /**
     * Indicates a new notification has been posted.
     *
     * @param sbn     the {@link StatusBarNotification}.
     * @param ranking the {@link NotificationListenerService.Ranking} for the SBN.
     */
    public void onNotificationPosted(StatusBarNotification sbn, NotificationListenerService.Ranking ranking) {
        // Optional for inheriting modules to override
    }


    /**
     * Indicates that a notification as been removed.
     *
     * @param sbn a {@link StatusBarNotification}
     */
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Optional for inheriting modules to override
    }

}
