/*
 * Member injection for ShareBroadcastReceiver: writes the given EventTracker into its
 * analyticsTracker field.
 */
package app.settings3;

import analytics4.EventTracker;

import util.ShareBroadcastReceiver;

public final class ShareBroadcastReceiverInjector {
    public static void setReceiverCallback(ShareBroadcastReceiver instance, EventTracker callback) {
        instance.analyticsTracker = callback;
    }
}
