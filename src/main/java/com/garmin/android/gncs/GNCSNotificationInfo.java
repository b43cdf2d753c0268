/*
 * Mutable record of one notification: text and metadata taken from the Android notification, plus
 * a status with its timestamp. The state checks derive their answers from the status and from
 * Android Notification flag bits stored in notificationFlags. Keys combine the notification key
 * with the package name. Content comparison is delegated to NotificationMatcher.
 */
package com.garmin.android.gncs;

import android.app.Notification;
import android.net.Uri;
import android.text.TextUtils;

import com.garmin.android.gncs.notificationmatcher.NotificationMatcher;
import com.garmin.android.gncs.persistence.GNCSNotificationAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold notification information.
 */
@SuppressWarnings("WeakerAccess")
public class GNCSNotificationInfo {
    public static final String TABLE_NAME = "notification_info";

    /**
     * Only NEW, NEW_SILENT and UPDATED count as active; DISMISSED, REMOVED and DNS do not.
     */
    public enum NotificationStatus {
        NEW,
        NEW_SILENT,
        UPDATED,
        DISMISSED,
        REMOVED,
        /**
         * Do not send
         */
        DNS,
    }

    // internal bookkeeping
    public NotificationStatus status = NotificationStatus.NEW;
    public boolean promotedToNewFromUpdate = false;
    public long statusTimestamp = 0;

    // attributes from notification
    public String title = "";
    public String subTitle = "";
    public String message = "";
    public String positiveAction = "";
    public String negativeAction = "";
    public String phoneNumber = "";
    public String cacheKey = "";
    public long cacheId = -1;
    public String notificationKey = "";
    public String packageName = "";
    public String groupKey = "";
    public NotificationType type = NotificationType.OTHER;
    public long postTime = 0;
    public long when = 0;
    public int positiveActionIndex = -1;
    public int negativeActionIndex = -1;
    public int notificationFlags = 0;
    public int eventFlags = 0;
    public int extraFlags = 0;
    public String category = "";
    public int priority = 0;
    public int numEvents = 0;
    public boolean hasLargeIcon = false;
    public List<GNCSNotificationAction> actions = new ArrayList<>();
    public List<Uri> images = new ArrayList<>();

    /**
     * Builds the combined key. For example, notificationKey "k1" with packageName
     * "com.example.app" gives "k1:com.example.app".
     */
    public static String createKey(GNCSNotificationInfo notification) {
        return createKey(notification.notificationKey, notification.packageName);
    }

    public static String createKey(String notificationKey, String packageName) {
        return notificationKey + ":" + packageName;
    }

    /**
     * Check if the notification CONTENT of this notification matches that of the passed one,
     * using a strict comparison.
     *
     * @param info the notification info to compare
     * @return true if the content matches it, false otherwise
     */
    public boolean contentMatches(GNCSNotificationInfo info) {
        return this.contentMatches(info, true);
    }

    /**
     * Check if the notification CONTENT of this notification matches that of the passed one.
     *
     * @param info the notification info to compare
     * @param strictCompare whether the comparison is strict
     * @return true if the content matches it, false otherwise
     */
    public boolean contentMatches(GNCSNotificationInfo info, boolean strictCompare) {
        // A null argument returns false without calling the matcher.
        return info != null && NotificationMatcher.isNotificationMatch(this, info, strictCompare);
    }

    public int getMediaCount() {
        return images.size();
    }

    /**
     * Keeps only the actions that need no text input. A null or empty action list gives an empty
     * result.
     */
    public List<GNCSNotificationAction> getNoReplyActions() {
        List<GNCSNotificationAction> noReplyActions = new ArrayList<>();
        if (actions != null && actions.size() > 0) {
            for (GNCSNotificationAction action : actions) {
                if (!action.getRequiresInput()) {
                    noReplyActions.add(action);
                }
            }
        }
        return noReplyActions;
    }

    public boolean isActive() {
        return status == NotificationStatus.NEW || status == NotificationStatus.NEW_SILENT || status == NotificationStatus.UPDATED;
    }

    /**
     * Clearable only when neither the ongoing-event flag nor the no-clear flag is set.
     */
    public boolean isClearable() {
        return (notificationFlags & Notification.FLAG_ONGOING_EVENT) == 0 && (notificationFlags & Notification.FLAG_NO_CLEAR) == 0;
    }

    public boolean isDismissed() {
        return status == NotificationStatus.DISMISSED;
    }

    public boolean isGroup() {
        return !TextUtils.isEmpty(groupKey);
    }

    /**
     * Needs a non-empty groupKey as well as the summary flag, so a summary flag with an empty
     * groupKey returns false.
     */
    public boolean isGroupSummary() {
        return isGroup() && ((notificationFlags & Notification.FLAG_GROUP_SUMMARY) == Notification.FLAG_GROUP_SUMMARY);
    }

    public boolean isOngoing() {
        return (notificationFlags & Notification.FLAG_ONGOING_EVENT) != 0;
    }

    public boolean isRemoved() {
        return status == NotificationStatus.REMOVED;
    }

    /**
     * Same as isActive, so dismissed, removed and DNS notifications are not sent.
     */
    public boolean shouldSend() {
        return isActive();
    }

    /**
     * Each constant carries an explicit byte id, so reordering the constants would not change the
     * value stored in id.
     */
    public enum NotificationType {
        OTHER((byte)0),
        INCOMING_CALL((byte)1),
        MISSED_CALL((byte)2),
        VOICEMAIL((byte)3),
        SOCIAL((byte)4),
        SCHEDULE((byte)5),
        EMAIL((byte)6),
        NEWS((byte)7),
        HEALTH_AND_FITNESS((byte)8),
        BUSINESS_AND_FINANCE((byte)9),
        LOCATION((byte)10),
        ENTERTAINMENT((byte)11),
        SMS((byte)12);

        public final byte id;

        NotificationType(byte id) {
            this.id = id;
        }
    }
}
