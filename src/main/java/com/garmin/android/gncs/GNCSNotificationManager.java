/*
 * Keeps a persistent notification cache in step with a set of registered listeners.
 * postNotification assigns cache ids and keys, sets event flags, saves the entry, and settles
 * summary-versus-child status for grouped notifications. It then tells every listener whether the
 * notification was posted or updated. The removal paths mark cached entries DISMISSED or REMOVED,
 * or delete GNCS-generated ones, and then send a removal to listeners. Ids come from a static
 * counter that the constructor seeds from the cache's highest id, so creating the injected
 * singleton reads the cache.
 */
package com.garmin.android.gncs;

import android.os.Handler;
import android.text.TextUtils;

import com.garmin.android.ancs.ANCSMessageBase.EventFlag;
import com.garmin.android.gncs.GNCSNotificationInfo.NotificationStatus;
import com.garmin.android.gncs.GNCSNotificationInfo.NotificationType;
import com.garmin.android.gncs.persistence.CacheManager;
import com.garmin.android.gncs.settings.GNCSSettings;
import com.garmin.android.util.GNCSCoreUtil;

import injection.InjectorModule;
import injection.Injector;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class GNCSNotificationManager {

    private static final String TAG = "GNCSNotificationManager: ";


    /**
     * Binds the manager as a singleton built through the private constructor, so
     * Injector.get(GNCSNotificationManager.class) hands out that one instance.
     */
    public static class InjectorConfiguration extends InjectorModule {

        @Override
        public void configure() {
            bindSingleton(GNCSNotificationManager.class, GNCSNotificationManager::new);
        }
    }

    /**
     * Static and shared by every instance, but each construction resets it from the cache, so ids
     * continue after the highest one already stored.
     */
    private static final AtomicInteger nextId = new AtomicInteger(0);

    /**
     * A copy-on-write set lets listeners register or unregister while a post or removal loop is
     * iterating. A listener added twice is kept once.
     */
    private final Set<GNCSNotificationListener> listeners = new CopyOnWriteArraySet<>();

    private GNCSNotificationManager() {
        // Example: if the cache's highest id is 41, the counter becomes 42, and the first two new
        // notifications get 42 and 43.
        nextId.set(CacheManager.INSTANCE.getMaxCacheId() + 1);
    }

    private int getNextId() {
        // getAndIncrement returns the current value and advances it atomically, so concurrent
        // posts never share an id.
        return nextId.getAndIncrement();
    }

    public void registerListener(final GNCSNotificationListener listener) {
        // add returns false for a listener already present, so only real changes are traced.
        if( listeners.add(listener) ) {
            trace("registerListener -> " + listeners.size() + " listener" +
                          (listeners.size() == 1 ? "" : "s"));
        }
    }

    public void unregisterListener(final GNCSNotificationListener listener) {
        // remove returns false when the listener was not registered, so nothing is traced in that
        // case.
        if( listeners.remove(listener) ) {
            trace("unregisterListener -> " + listeners.size() + " listener" +
                          (listeners.size() == 1 ? "" : "s"));
        }
    }

    public void clearNonOngoing() {
        // Every cached entry of the missed-call package goes through removeNotification. Ungrouped
        // ones there are deleted from the cache because the package starts with "com.garmin.gncs".
        final List<GNCSNotificationInfo> missed =
                CacheManager.INSTANCE.getNotificationsByPackage("com.garmin.gncs.phone.missed");
        for( GNCSNotificationInfo notification : missed) {
            removeNotification(notification);
        }
    }

    /**
     * oldNotificationInfo is the previously cached version, or null for a first post. The handler
     * is used only to delay incoming-call posts from apps other than the native incoming-call
     * package.
     */
    public void postNotification(final GNCSNotificationInfo notificationInfo,
                                 final GNCSNotificationInfo oldNotificationInfo,
                                 final Handler handler) {
        trace("postNotif -> cacheId [" + notificationInfo.cacheId + "], [" + notificationInfo.packageName + "], [" +
                notificationInfo.status.name() + "]");

        if( !notificationInfo.shouldSend() ) {
            /*
             * This notification is not to be sent. If the previous version
             * was sent, the removal is still sent to the listeners.
             */
            if( oldNotificationInfo != null && oldNotificationInfo.shouldSend() ) {
                removeFromListeners(notificationInfo);
            }

            // Saved directly without cacheNotification, so the entry keeps whatever cacheId,
            // cacheKey and timestamps it already carries.
            CacheManager.INSTANCE.saveNotification(notificationInfo);
            return;
        }


        // For an incoming call notification from some other app, take the
        // phone number from the active incoming call notifications and remove
        // the native incoming call notification.
        if (notificationInfo.type == NotificationType.INCOMING_CALL &&
                !notificationInfo.packageName.equals("com.garmin.gncs.phone.incoming")) {
            final List<GNCSNotificationInfo> activeIncomingCallList =
                    CacheManager.INSTANCE.getActiveNotifications(NotificationType.INCOMING_CALL);
            if( activeIncomingCallList.size() > 0 ) {
                // Each active incoming call is checked. The native one supplies the phone number
                // and is removed, and one from the same package supplies its number. When several
                // match, the last one in the list decides the number.
                for( GNCSNotificationInfo activeIncomingCallNotification : activeIncomingCallList ) {
                    if( activeIncomingCallNotification.packageName.equals
                            ("com.garmin.gncs.phone.incoming") ) {
                        trace("postNotif -> [" + notificationInfo.packageName + "] removing unneeded incoming call " +
                                "notification because another app posted one");
                        notificationInfo.phoneNumber = activeIncomingCallNotification.phoneNumber;
                        // The removal sends onNotificationRemoved to listeners before this post
                        // continues.
                        Injector.get(GNCSNotificationManager.class).removeNotification(
                                activeIncomingCallNotification);
                    } else if( activeIncomingCallNotification.packageName.equals(notificationInfo.packageName) ) {
                        notificationInfo.phoneNumber = activeIncomingCallNotification.phoneNumber;
                    }
                }
            }
        }

        boolean newNotification = true;
        // UPDATED posts reach listeners through onNotificationUpdated, and their event flags are
        // forced to SILENT.
        if( notificationInfo.status == NotificationStatus.UPDATED ) {
            newNotification = false;
            notificationInfo.eventFlags = EventFlag.SILENT.flag;
        }

        if( notificationInfo.status == NotificationStatus.NEW ||
                notificationInfo.status == NotificationStatus.NEW_SILENT ) {
            // A repost of a known notification keeps its identity, so listeners see it as the same
            // entry rather than a second one.
            if( oldNotificationInfo != null ) {
                // Keep the cache id and key of the previous version
                notificationInfo.cacheId = oldNotificationInfo.cacheId;
                notificationInfo.cacheKey = oldNotificationInfo.cacheKey;
            } else {
                // Start a new notification
                notificationInfo.cacheId = getNextId();
                notificationInfo.cacheKey = GNCSNotificationInfo.createKey(notificationInfo);
            }

            // NEW becomes IMPORTANT and NEW_SILENT becomes SILENT. Other statuses, apart from
            // UPDATED above, keep the event flags they arrived with.
            notificationInfo.eventFlags = (notificationInfo.status == NotificationStatus.NEW) ?
                    EventFlag.IMPORTANT.flag : EventFlag.SILENT.flag;
        }

        // A zero or negative post time is replaced with the current time.
        if( notificationInfo.postTime <= 0 ) {
            notificationInfo.postTime = System.currentTimeMillis();
        }

        // Saved before the group checks and before any delayed send, so
        // groupNotificationHasChildren and the delayed reload by cacheKey both find this entry.
        cacheNotification(notificationInfo);

        if( notificationInfo.isGroup() ) {
            // A summary whose group already has children stays cached as DISMISSED, or as DNS if
            // it already was, and is never sent to listeners.
            if( notificationInfo.isGroupSummary() &&
                    CacheManager.INSTANCE.groupNotificationHasChildren(notificationInfo.groupKey) ) {
                if( notificationInfo.status != NotificationStatus.DNS ) {
                    notificationInfo.status = NotificationStatus.DISMISSED;
                    notificationInfo.statusTimestamp = System.currentTimeMillis();
                }

                CacheManager.INSTANCE.saveNotification(notificationInfo);
                return;
            } else if( !notificationInfo.isGroupSummary() ) {
                // When a child is posted, an existing summary is dismissed if active, saved, and
                // withdrawn from listeners, so devices show the child instead of the summary.
                final GNCSNotificationInfo groupSummary =
                        CacheManager.INSTANCE.getGroupSummaryNotification(notificationInfo.groupKey);
                if( groupSummary != null ) {
                    if( groupSummary.isActive() ) {
                        groupSummary.status = NotificationStatus.DISMISSED;
                        groupSummary.statusTimestamp = System.currentTimeMillis();
                    }

                    CacheManager.INSTANCE.saveNotification(groupSummary);
                    removeFromListeners(groupSummary);
                }
            }
        }

        // First check to see if we should send the notification
        if( !notificationInfo.isActive() ||
                !GNCSSettings.getInstance().shouldSendToDevice(notificationInfo) ) {
            // An inactive notification, or one that settings filter out for the device, is not
            // sent. Its previous version, if any, goes through the normal removal path and a
            // removal to listeners.
            if( oldNotificationInfo != null ) {
                removeNotification(oldNotificationInfo);
            }

            return;
        }

        // Effectively-final copy so the delayed lambda can read the posted-or-updated choice.
        final boolean newNote = newNotification;
        if( notificationInfo.type == NotificationType.INCOMING_CALL &&
                !notificationInfo.packageName.equals("com.garmin.gncs.phone.incoming") ) {
            // Post incoming call notifications of other apps after a delay,
            // using the cached version at that time.
            handler.postDelayed(() -> {
                // Reloaded by key after the one-second delay, so anything cached in the meantime
                // is what gets sent. If the entry is gone or no longer active by then, nothing is
                // sent.
                final GNCSNotificationInfo freshNotificationInfo =
                        CacheManager.INSTANCE.getNotification(notificationInfo.cacheKey);
                if( freshNotificationInfo == null || !freshNotificationInfo.isActive() ) {
                    return;
                }

                postToListeners(freshNotificationInfo, newNote);
            }, 1000);
        } else {
            // Every other post reaches listeners at once, with the object just cached.
            postToListeners(notificationInfo, newNotification);
        }

    }

    /**
     * newNotification picks the same callback for every listener: onNotificationPosted when true,
     * onNotificationUpdated when false.
     */
    private void postToListeners(final GNCSNotificationInfo notificationInfo,
                                 final boolean newNotification) {
        // With no listeners the post is only traced; the cache was already updated by the caller.
        if( listeners.size() == 0 ) {
            trace("postToListeners -> no device has subscribed, cacheId [" + notificationInfo.cacheId + "], [" +
                    notificationInfo.packageName + "]");
            return;
        }

        for( final GNCSNotificationListener listener : listeners ) {
            if( newNotification ) {
                trace("postToListeners -> NEW cacheId [" + notificationInfo.cacheId + "], [" +
                        notificationInfo.packageName + "]");
                listener.onNotificationPosted(notificationInfo);
            } else {
                trace("postToListeners -> UPDATED cacheId [" + notificationInfo.cacheId + "], [" +
                        notificationInfo.packageName + "]");
                listener.onNotificationUpdated(notificationInfo);
            }
        }
    }

    /**
     * Only notifies listeners and never changes the cache. Callers save any status change
     * themselves, before or after calling this.
     */
    public void removeFromListeners(final GNCSNotificationInfo notificationInfo) {
        if( listeners.size() == 0 ) {
            trace("GNCSNotificationManager: removeFromListeners -> cacheId [" + notificationInfo.cacheId + "], [" +
                    notificationInfo.packageName + "] (currently no subscribed devices)");
            return;
        }

        for( final GNCSNotificationListener listener : listeners ) {
            listener.onNotificationRemoved(notificationInfo);
        }
    }
    
    public void removeNotification(final GNCSNotificationInfo notificationInfo) {
        // dismissGroup false: a group child whose summary is still present and not REMOVED becomes
        // DISMISSED rather than REMOVED.
        removeNotification(notificationInfo, false);
    }
    
    /**
     * Synchronized so package-wide removals do not interleave. dismissGroup true makes each
     * grouped child REMOVED, whatever the state of its summary.
     */
    public synchronized void removeNotifications(final String packageName) {
        final List<GNCSNotificationInfo> notificationList =
                CacheManager.INSTANCE.getNotificationsByPackage(packageName);
        for( final GNCSNotificationInfo notificationInfo : notificationList ) {
            removeNotification(notificationInfo, true);
        }
    }

    /**
     * Works on the copy reloaded by cacheId, not on the argument. That copy is what gets changed,
     * saved and sent to listeners.
     */
    private void removeNotification(final GNCSNotificationInfo notificationInfo,
                            final boolean dismissGroup) {
        trace("removeNotification -> cacheId [" + notificationInfo.cacheId + "], [" +
                notificationInfo.packageName + "], current status [" + notificationInfo.status.name() + "]");

        final GNCSNotificationInfo cachedNotificationInfo =
                CacheManager.INSTANCE.getNotification(notificationInfo.cacheId);
        if (cachedNotificationInfo == null) {
            /*
             * Not cached: if this is a group summary, mark the entire group
             * as removed.
             */
            removeNotificationGroup(notificationInfo);
            return;
        }

        // A group summary with children removes the entire group; any other
        // group notification only changes its own status.
        if( cachedNotificationInfo.isGroup() ) {
            if( cachedNotificationInfo.isGroupSummary() &&
                    CacheManager.INSTANCE.groupNotificationHasChildren(cachedNotificationInfo.groupKey) ) {
                // Marks every entry of the group REMOVED and saved; listeners then get a removal
                // only for the summary, at the end of this method.
                removeNotificationGroup(cachedNotificationInfo);
            } else {
                if( dismissGroup ) {
                    cachedNotificationInfo.status = NotificationStatus.REMOVED;
                    cachedNotificationInfo.statusTimestamp = System.currentTimeMillis();
                } else {
                    final GNCSNotificationInfo groupSummary =
                            CacheManager.INSTANCE.getGroupSummaryNotification(notificationInfo.groupKey);
                    // A summary that is still present keeps the child as DISMISSED with a zero
                    // timestamp. If there is no summary or it is already REMOVED, the child
                    // becomes REMOVED with the current time.
                    if( groupSummary != null && groupSummary.status != NotificationStatus.REMOVED) {
                        cachedNotificationInfo.status = NotificationStatus.DISMISSED;
                        cachedNotificationInfo.statusTimestamp = 0;
                    } else {
                        cachedNotificationInfo.status = NotificationStatus.REMOVED;
                        cachedNotificationInfo.statusTimestamp = System.currentTimeMillis();
                    }
                }

                CacheManager.INSTANCE.saveNotification(cachedNotificationInfo);
            }
        } else if( cachedNotificationInfo.packageName.startsWith("com.garmin.gncs") ) {
            // GNCS generated notifications (i.e. phone) are dropped from the
            // cache instead of being kept with the removed state.
            CacheManager.INSTANCE.removeNotification(cachedNotificationInfo);
        } else {
            cachedNotificationInfo.status = NotificationStatus.REMOVED;
            cachedNotificationInfo.statusTimestamp = System.currentTimeMillis();
            CacheManager.INSTANCE.saveNotification(cachedNotificationInfo);
        }

        // Reached for every cached entry, including deleted GNCS entries and whole-group removals.
        // It is skipped only when the entry was not cached.
        removeFromListeners(cachedNotificationInfo);
    }
    
    /**
     * Synchronized like removeNotifications. Returns without change for anything but a summary,
     * and never notifies listeners itself.
     */
    private synchronized void removeNotificationGroup(final GNCSNotificationInfo notificationInfo) {
        if( !notificationInfo.isGroupSummary() ) {
            return;
        }

        final List<GNCSNotificationInfo> notificationList =
                CacheManager.INSTANCE.getNotificationsByGroup(notificationInfo.groupKey);
        for( final GNCSNotificationInfo groupedNotification : notificationList ) {
            // Each member of the group gets its own current-time timestamp, so the stored times
            // may differ by a few milliseconds.
            groupedNotification.status = NotificationStatus.REMOVED;
            groupedNotification.statusTimestamp = System.currentTimeMillis();
            CacheManager.INSTANCE.saveNotification(groupedNotification);
        }
    }

    private void cacheNotification(final GNCSNotificationInfo notificationInfo) {
        final CacheManager cacheManager = CacheManager.INSTANCE;
        // -1 marks an entry without an id, for example one never posted as NEW or NEW_SILENT.
        if( notificationInfo.cacheId == -1 ) {
            notificationInfo.cacheId = getNextId();
        }

        // Covers both null and empty keys.
        if( TextUtils.isEmpty(notificationInfo.cacheKey) ) {
            notificationInfo.cacheKey = GNCSNotificationInfo.createKey(notificationInfo);
        }

        // A zero timestamp, including the one set when a child is dismissed, is replaced with the
        // current time on the next save through here.
        if( notificationInfo.statusTimestamp == 0 ) {
            notificationInfo.statusTimestamp = System.currentTimeMillis();
        }

        cacheManager.saveNotification(notificationInfo);
    }
    
    /**
     * Returns true when no other active non-summary entry of the group remains besides the given
     * one. For null input or a missing group key it returns false. Example: summary S, active
     * child A and dismissed child B: for A the answer is true because B is inactive; for B it is
     * false because A is active.
     */
    public boolean shouldRemoveSummaryFor(final GNCSNotificationInfo notificationInfo) {
        if( notificationInfo == null || notificationInfo.groupKey == null) {
            return false;
        }

        boolean onlySummary = true;
        final List<GNCSNotificationInfo> notificationList =
                CacheManager.INSTANCE.getNotificationsByGroup(notificationInfo.groupKey);
        for( final GNCSNotificationInfo groupNotification : notificationList ) {
            if( groupNotification.isGroupSummary() || groupNotification.cacheKey.equals(notificationInfo.cacheKey)) {
                continue;
            }
            if( groupNotification.isActive() ) {
                onlySummary = false;
                break;
            }
        }

        return onlySummary;
    }

    private void trace(String message) {
        // Every manager trace goes through the core debug log with the TAG prefix.
        GNCSCoreUtil.logDebug(TAG + message);
    }
}
