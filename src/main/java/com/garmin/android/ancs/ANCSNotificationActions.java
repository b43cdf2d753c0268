package com.garmin.android.ancs;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The value of the ACTIONS attribute: a count byte, then for each action its id, its flag byte, the
 * length of its title and the title's UTF-8 bytes. At most maxActions actions are written.
 */
public class ANCSNotificationActions {

    public final int maxActions;
    public final List<ANCSNotificationAction> actions;

    public ANCSNotificationActions(int maxActions, List<ANCSNotificationAction> actions) {
        this.maxActions = maxActions;
        this.actions = actions;
    }

    public byte[] serialize() {
        int count = Math.min(Math.min(maxActions, actions.size()), 255);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(count);
        for (int i = 0; i < count; i++) {
            ANCSNotificationAction action = actions.get(i);
            byte[] title = action.titleBytes();
            out.write(action.id);
            out.write(action.flagByte());
            out.write(title.length);
            out.write(title, 0, title.length);
        }
        return out.toByteArray();
    }
}
