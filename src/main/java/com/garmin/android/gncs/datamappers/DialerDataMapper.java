/*
 * Maps dialer and incoming-call notifications on top of the configurable mapper. For an incoming
 * call, mapAdvancedActions installs a fixed accept, decline and reply action list.
 * mapSimpleActions then binds positive and negative to the first two entries without checking the
 * type. mapStatus promotes silent and updated statuses to NEW so each call update is shown as a
 * normal notification.
 */
package com.garmin.android.gncs.datamappers;

import android.content.Context;
import android.os.Bundle;

import com.garmin.android.ancs.ANCSMessageBase;
import com.garmin.android.gncs.GNCSNotificationInfo;
import com.garmin.android.gncs.GNCSParsedNotification;
import com.garmin.android.apps.explore.R;
import com.garmin.android.gncs.persistence.GNCSNotificationAction;

import java.util.ArrayList;

public class DialerDataMapper extends ConfigurableDataMapper {

    /**
     * Picks the positive action index from the action count. Example: a count of 1 gives 0 with a
     * reply action, or -1 without one; a count of 2 gives 1 with a reply action, or 0 without one;
     * any count above 2 acts like 2; zero or less gives -1.
     */
    public static int getIncomingCallNotificationActionIndex(boolean hasReplyAction, int actionCount) {
        int posIndex = -1;
        if (actionCount <= 0) {
            return posIndex;
        }
        switch (actionCount) {
            case 1:
                posIndex = (hasReplyAction) ? 0 : -1;
                break;
            case 2:
            default:
                posIndex = (hasReplyAction) ? 1 : 0;
        }

        return posIndex;
    }

    @Override
    public void mapAdvancedActions(final GNCSParsedNotification parsedNotification, final GNCSNotificationInfo notificationInfo, final Context context) {
        if (notificationInfo.type != GNCSNotificationInfo.NotificationType.INCOMING_CALL) {
            super.mapAdvancedActions(parsedNotification, notificationInfo, context);
            return;
        }

        // Replaces any earlier actions; mapSimpleActions relies on this accept, decline, reply
        // order.
        notificationInfo.actions = new ArrayList<GNCSNotificationAction>(3);
        notificationInfo.actions.add(new GNCSNotificationAction(96, context.getString(R.string.accept_call), false, GNCSNotificationAction.ActionType.POSITIVE));
        notificationInfo.actions.add(new GNCSNotificationAction(97, context.getString(R.string.decline_call), false, GNCSNotificationAction.ActionType.NEGATIVE));
        notificationInfo.actions.add(new GNCSNotificationAction(95, context.getString(R.string.reply_call), true, GNCSNotificationAction.ActionType.NEUTRAL));
        // The OR keeps flags that were already set.
        notificationInfo.extraFlags |= ANCSMessageBase.FeatureFlag.HAS_ANDROID_ACTIONS.flag;
    }

    @Override
    public void mapSimpleActions(final Context context, final GNCSNotificationInfo notificationInfo) {
        // the first two actions are accept and decline
        if (notificationInfo.actions.size() < 2) {
            // The parent's mapSimpleActions is never called here, so with fewer than two actions
            // the earlier indices stay unchanged.
            return;
        }

        notificationInfo.positiveActionIndex = 0;
        notificationInfo.positiveAction = notificationInfo.actions.get(notificationInfo.positiveActionIndex).getTitle();
        notificationInfo.negativeActionIndex = 1;
        notificationInfo.negativeAction = notificationInfo.actions.get(notificationInfo.negativeActionIndex).getTitle();
    }

    @Override
    public void mapStatus(final GNCSNotificationInfo notificationInfo, final Bundle bundle, final GNCSNotificationInfo existingInfo) {
        // The parent computes the status first, and this method then overrides it.
        super.mapStatus(notificationInfo, bundle, existingInfo);

        // make sure call updates/silent notifications show up as normal notifications.
        if (notificationInfo.status == GNCSNotificationInfo.NotificationStatus.NEW_SILENT ||
                notificationInfo.status == GNCSNotificationInfo.NotificationStatus.UPDATED) {
            notificationInfo.status = GNCSNotificationInfo.NotificationStatus.NEW;
        }
    }
}
