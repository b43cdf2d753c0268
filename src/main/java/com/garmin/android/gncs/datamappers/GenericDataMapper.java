package com.garmin.android.gncs.datamappers;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garmin.android.ancs.ANCSMessageBase;
import com.garmin.android.apps.explore.R;
import com.garmin.android.gncs.GNCSNotificationInfo;
import com.garmin.android.gncs.GNCSParsedNotification;
import com.garmin.android.gncs.persistence.GNCSNotificationAction;
import com.garmin.android.gncs.settings.SmartNotificationsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The mapper used for any package without one of its own: text from the standard notification
 * extras, the notification's own actions (or its wearable ones), and a status from the previous
 * version of the notification.
 */
public class GenericDataMapper extends AbstractDataMapper {

    /** Action id of the added dismiss action. */
    public static final int ACTION_ID_DISMISS = 98;

    /** Action id of the added block-app action. */
    public static final int ACTION_ID_BLOCK_APP = 99;

    /**
     * The index of the action sent as the positive simple action: the first POSITIVE action, else
     * the first of the notification's own actions that needs no input. -1 when there is none.
     */
    public int getSimpleActionIndex(List<GNCSNotificationAction> actions) {
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).getActionType() == GNCSNotificationAction.ActionType.POSITIVE) {
                return i;
            }
        }
        for (int i = 0; i < actions.size(); i++) {
            GNCSNotificationAction action = actions.get(i);
            if (!action.getRequiresInput() && action.getId() < 94) {
                return i;
            }
        }
        return -1;
    }

    /**
     * No previous version, or one no longer shown, makes the post NEW; a low-priority or ongoing
     * post is NEW_SILENT instead. A post of a notification that is still shown is an UPDATE.
     */
    @Override
    public void mapStatus(GNCSNotificationInfo notificationInfo, Bundle bundle, GNCSNotificationInfo existingInfo) {
        if (existingInfo != null && existingInfo.isActive()) {
            notificationInfo.status = GNCSNotificationInfo.NotificationStatus.UPDATED;
        } else if (notificationInfo.priority < Notification.PRIORITY_DEFAULT || notificationInfo.isOngoing()) {
            notificationInfo.status = GNCSNotificationInfo.NotificationStatus.NEW_SILENT;
        } else {
            notificationInfo.status = GNCSNotificationInfo.NotificationStatus.NEW;
        }
        notificationInfo.statusTimestamp = System.currentTimeMillis();
    }

    /**
     * Takes the notification's actions, or its wearable actions where the configuration asks for
     * them or the notification has no others, and adds the dismiss and block-app actions that the
     * configuration enables.
     */
    @Override
    public void mapAdvancedActions(GNCSParsedNotification parsedNotification, GNCSNotificationInfo notificationInfo, Context context) {
        SmartNotificationsConfig config = SmartNotificationsConfig.isInitialized() ? SmartNotificationsConfig.getInstance() : null;
        String packageName = notificationInfo.packageName;
        List<GNCSNotificationAction> actions = parsedNotification.actions;
        List<GNCSNotificationAction> wearableActions = parsedNotification.wearableActions;
        if (config != null && config.onlyUseWearableActions(packageName)) {
            actions = wearableActions;
        } else if ((config != null && config.preferWearableActions(packageName) && !wearableActions.isEmpty()) || actions.isEmpty()) {
            actions = wearableActions;
        }

        notificationInfo.actions = new ArrayList<>(actions);
        if (config != null && config.getAddDismissAppAction(packageName) && notificationInfo.isClearable()) {
            notificationInfo.actions.add(new GNCSNotificationAction(ACTION_ID_DISMISS,
                    context.getString(R.string.notification_action_dismiss), false, GNCSNotificationAction.ActionType.NEGATIVE));
        }
        if (config != null && config.getAddBlockAppAction(packageName)) {
            notificationInfo.actions.add(new GNCSNotificationAction(ACTION_ID_BLOCK_APP,
                    context.getString(R.string.notification_action_block_app), false));
        }
        if (!notificationInfo.actions.isEmpty()) {
            notificationInfo.extraFlags |= ANCSMessageBase.FeatureFlag.HAS_ANDROID_ACTIONS.flag;
        }
    }

    /**
     * Title, subtitle and message from the standard extras, the big forms first; the message falls
     * back to the text lines of an inbox-style notification.
     */
    @Override
    public void mapExtras(GNCSParsedNotification parsedNotification) {
        GNCSNotificationInfo notificationInfo = parsedNotification.notificationInfo;
        Bundle extras = parsedNotification.extras;
        if (extras == null) {
            return;
        }

        notificationInfo.title = firstText(extras, Notification.EXTRA_TITLE_BIG, Notification.EXTRA_TITLE, Notification.EXTRA_CONVERSATION_TITLE);
        notificationInfo.subTitle = firstText(extras, Notification.EXTRA_SUB_TEXT, Notification.EXTRA_SUMMARY_TEXT);
        notificationInfo.message = firstText(extras, Notification.EXTRA_BIG_TEXT, Notification.EXTRA_TEXT);
        if (TextUtils.isEmpty(notificationInfo.message)) {
            CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
            if (lines != null) {
                notificationInfo.message = TextUtils.join("\n", lines);
            }
        }

        populateMedia(notificationInfo, extras, false);
    }

    /**
     * Collects the image attachments of a messaging-style notification. With ignoreLargeIcon the
     * notification's large picture is not offered.
     */
    @Override
    public void populateMedia(GNCSNotificationInfo notificationInfo, Bundle notificationInfoExtras, boolean ignoreLargeIcon) {
        if (ignoreLargeIcon) {
            notificationInfo.hasLargeIcon = false;
        }
        notificationInfo.images = new ArrayList<>();
        if (notificationInfoExtras == null) {
            return;
        }
        Parcelable[] messages = notificationInfoExtras.getParcelableArray(Notification.EXTRA_MESSAGES);
        if (messages == null) {
            return;
        }
        for (Parcelable message : messages) {
            if (message instanceof Bundle) {
                String type = ((Bundle) message).getString("type");
                Uri uri = ((Bundle) message).getParcelable("uri");
                if (uri != null && type != null && type.startsWith("image/")) {
                    notificationInfo.images.add(uri);
                }
            }
        }
    }

    /**
     * The positive simple action is the one getSimpleActionIndex picks, the negative one the added
     * dismiss action. Nothing is set when the configuration turns simple actions off.
     */
    @Override
    public void mapSimpleActions(Context context, GNCSNotificationInfo notificationInfo) {
        if (SmartNotificationsConfig.isInitialized() && !SmartNotificationsConfig.getInstance().useSimpleActions(notificationInfo.packageName)) {
            return;
        }
        List<GNCSNotificationAction> actions = notificationInfo.actions;
        int positiveIndex = getSimpleActionIndex(actions);
        if (positiveIndex >= 0 && positiveIndex < actions.size()) {
            notificationInfo.positiveActionIndex = positiveIndex;
            notificationInfo.positiveAction = actions.get(positiveIndex).getTitle();
        }
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).getId() == ACTION_ID_DISMISS) {
                notificationInfo.negativeActionIndex = i;
                notificationInfo.negativeAction = actions.get(i).getTitle();
                break;
            }
        }
    }

    private static String firstText(Bundle extras, String... keys) {
        for (String key : keys) {
            CharSequence value = extras.getCharSequence(key);
            if (!TextUtils.isEmpty(value)) {
                return value.toString();
            }
        }
        return "";
    }
}
