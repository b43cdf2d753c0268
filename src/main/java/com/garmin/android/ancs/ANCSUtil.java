/*
 * Converts GNCS notification data into ANCS forms. An action becomes an ANCSNotificationAction
 * whose flag set comes from its input, type and dismiss properties. A notification type becomes
 * the ANCS category with the same numeric id. Both conversions are static and keep no state.
 */
package com.garmin.android.ancs;

import com.garmin.android.ancs.ANCSNotificationAction.ActionFlag;
import com.garmin.android.gncs.GNCSNotificationInfo;
import com.garmin.android.gncs.persistence.GNCSNotificationAction;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.HashSet;
import java.util.Set;

class ANCSUtil {
    /**
     * The flags are chosen independently of one another. For example, an action that needs input,
     * is POSITIVE and dismisses gets REQUEST_INPUT, POSITIVE_ACTION and DISMISS_ACTION. Any action
     * type other than POSITIVE or NEGATIVE adds no type flag.
     */
    public static ANCSNotificationAction fromGncsNotificationAction(GNCSNotificationAction action, int debugDescription) {
        Set<ActionFlag> flags = new HashSet<>();

        if (action.getRequiresInput()) {
            flags.add(ActionFlag.REQUEST_INPUT);
        }

        switch (action.getActionType()) {
            case POSITIVE: {
                flags.add(ActionFlag.POSITIVE_ACTION);
                break;
            }

            case NEGATIVE: {
                flags.add(ActionFlag.NEGATIVE_ACTION);
                break;
            }

            default:
        }

        if (action.getDismissAction()) {
            flags.add(ActionFlag.DISMISS_ACTION);
        }

        // The id is narrowed to a byte, so only its low 8 bits survive; an id of 300 becomes 44.
        return new ANCSNotificationAction((byte) action.getId(), flags, action.getTitle(), debugDescription);
    }

    /**
     * Get the ANCS category code for the corresponding GNCS notification type
     *
     * @param notificationType GNCS type of the notification
     * @return ANCS category for the notification type
     */
    public static ANCSMessageBase.CategoryID getCategoryForNotificationType(final GNCSNotificationInfo.NotificationType notificationType) {
        // The categories are scanned in declaration order and the first one whose id equals the
        // type's id wins.
        for (ANCSMessageBase.CategoryID category : ANCSMessageBase.CategoryID.values()) {
            if (category.id == notificationType.id) {
                return category;
            }
        }

        GNCSCoreUtil.logWarning("ANCSUtil.getCategoryForNotificationType -> unknown notification type: " + notificationType + ", mapped to OTHER");
        return ANCSMessageBase.CategoryID.OTHER;
    }

    public ANCSUtil() {}
}
