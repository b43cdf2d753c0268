/*
 * Turns a system StatusBarNotification into a GNCSParsedNotification. It reuses the cache id and
 * key of any cached entry with the same key, and copies flags, counts, priority, times and group
 * key. It asks settings for the notification type and collects both regular and wearable actions.
 * A data mapper chosen for the package and its version code then completes the parsed
 * notification. Actions become GNCSNotificationAction entries numbered in order and flagged when
 * any remote input accepts free-form text.
 */
package com.garmin.android.gncs;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Notification.Action;
import android.app.Notification.BigPictureStyle;
import android.app.Notification.WearableExtender;
import android.app.RemoteInput;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.garmin.android.gncs.datamappers.AbstractDataMapper;
import com.garmin.android.gncs.persistence.CacheManager;
import com.garmin.android.gncs.persistence.GNCSNotificationAction;
import com.garmin.android.gncs.settings.GNCSSettings;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

class GNCSNotificationParser {

    public GNCSNotificationParser() {}

    public static List<GNCSNotificationAction> parseActions(Notification notification) {
        List<GNCSNotificationAction> gncsActionList = Collections.emptyList();

        final Action[] actionArray = notification.actions;
        // Null or empty action arrays yield the shared immutable empty list, so callers must not
        // add to the result.
        if( actionArray == null || actionArray.length == 0 ) {
            return gncsActionList;
        }

        final List<Action> actionList = Arrays.asList(actionArray);
        return parseActions(actionList);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static GNCSParsedNotification parseNotification(Context context, StatusBarNotification statusBarNotification) {
        // The key combines the system key and the package name. It is null on first sight, which
        // leaves cacheId and cacheKey as constructed so the manager assigns new ones.
        final GNCSNotificationInfo existingNotificationInfo =
                CacheManager.INSTANCE.getNotification(
                        GNCSNotificationInfo.createKey(statusBarNotification.getKey(),
                                                       statusBarNotification.getPackageName()));

        final GNCSNotificationInfo notificationInfo = new GNCSNotificationInfo();
        notificationInfo.packageName = statusBarNotification.getPackageName();
        notificationInfo.postTime = statusBarNotification.getPostTime();
        if( existingNotificationInfo != null ) {
            notificationInfo.cacheId = existingNotificationInfo.cacheId;
            notificationInfo.cacheKey = existingNotificationInfo.cacheKey;
        }

        Notification notification = statusBarNotification.getNotification();
        notificationInfo.notificationFlags = notification.flags;
        notificationInfo.numEvents = notification.number;
        notificationInfo.priority = notification.priority;
        notificationInfo.when = notification.when;
        notificationInfo.notificationKey = statusBarNotification.getKey();
        // The group key falls back from the notification's own group to the system group key, then
        // to the override group key. An empty string is treated like null at each step.
        notificationInfo.groupKey = notification.getGroup();
        if( TextUtils.isEmpty(notificationInfo.groupKey) ) {
            notificationInfo.groupKey = statusBarNotification.getGroupKey();
        }
        if( TextUtils.isEmpty(notificationInfo.groupKey) ) {
            notificationInfo.groupKey = statusBarNotification.getOverrideGroupKey();
        }

        notificationInfo.category = notification.category;
        notificationInfo.type =
                GNCSSettings.getInstance().getNotificationTypeForPackage(context,
                                                                         notificationInfo.packageName,
                                                                         notification.category,
                                                                         notificationInfo.groupKey);

        notificationInfo.hasLargeIcon = isLargeIconPresent(notification);
        // The cached version travels along as the previous version for the later post.
        GNCSParsedNotification parsedNotification = new GNCSParsedNotification(
                notificationInfo,
                existingNotificationInfo,
                notification.extras,
                parseActions(notification),
                parseWearableActions(notification));

        // The mapper is picked with the package's version code, and mapData receives the same
        // parsed notification that is returned afterwards.
        AbstractDataMapper
                .getDataMapper(
                        context,
                        parsedNotification,
                        GNCSCoreUtil.getVersionCode(
                                context,
                                parsedNotification.notificationInfo.packageName))
                .mapData(context, parsedNotification);

        return parsedNotification;
    }

    private static List<GNCSNotificationAction> parseWearableActions(final Notification notification) {
        try {
            // Wearable actions are read separately from notification.actions, so one action can
            // appear in both lists.
            final WearableExtender wearableExtender = new WearableExtender(notification);
            final List<Action> actionList = wearableExtender.getActions();
            if( actionList == null || actionList.isEmpty() ) {
                return Collections.emptyList();
            }

            return parseActions(actionList);
        } catch( Throwable t ) {
            // Any failure reading the wearable actions yields no actions
            GNCSCoreUtil.logDebug("exception handling wearable actions");
            return Collections.emptyList();
        }
    }

    /**
     * Actions without a title are skipped and use no number. Example: titles A, null, B give A=0
     * and B=1. Numbering restarts at 0 for each list, so regular and wearable actions both start
     * at 0.
     */
    private static List<GNCSNotificationAction> parseActions(List<Action> actionList) {
        List<GNCSNotificationAction> gncsActionList = new ArrayList<>(actionList.size());

        int actionNum = 0;
        for( final Action action : actionList ) {
            if( action.title == null ) {
                continue;
            }

            boolean remoteInput = false;
            final RemoteInput[] remoteInputs = action.getRemoteInputs();
            if( remoteInputs != null ) {
                for( RemoteInput remote : remoteInputs ) {
                    // One remote input accepting free-form text is enough to mark the whole
                    // action.
                    if( remote.getAllowFreeFormInput() ) {
                        remoteInput = true;
                        break;
                    }
                }
            }

            gncsActionList.add(
                    new GNCSNotificationAction(actionNum++, action.title.toString(), remoteInput));
        }

        return gncsActionList;
    }

    /**
     * Only notifications using the BigPictureStyle template count. For those, either a big large
     * icon or a picture in the extras makes this true; any other style returns false.
     */
    private static boolean isLargeIconPresent(Notification notification) {
        boolean largeIconSet = false;

        StringBuffer log = new StringBuffer("MMS# GNCSNotificationParser.isLargeIconPresent ->");


        // The template extra holds the style class name. Objects.equals makes a missing template
        // simply not match.
        String templateClassName = notification.extras.getString("android.template");
        log.append("\n Notification has style class : " + templateClassName);
        if (Objects.equals(templateClassName, BigPictureStyle.class.getName())) {
            log.append("\n Style class matches " + BigPictureStyle.class.getName());
            largeIconSet =
                    (notification.extras.get("android.largeIcon.big") != null)
                            || (notification.extras.get("android.picture") != null);
        }

        GNCSCoreUtil.logDebug(log.append(
                "\n Notification has largeIcon: " + largeIconSet).toString());

        return largeIconSet;
    }
}
