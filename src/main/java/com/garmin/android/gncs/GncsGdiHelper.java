package com.garmin.android.gncs;

import android.content.Context;

import com.garmin.android.gncs.settings.SmartNotificationsConfig;
import com.garmin.android.music.MusicConfig;
import com.garmin.android.music.MusicDataHandler;
import com.garmin.android.util.GNCSCoreUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import gfdi.messaging.DeviceInfo;
import gfdi.messaging.DeviceFeatureHandler;

import app.device5.Gdi;

/**
 * Helper to create the set of {@link DeviceFeatureHandler}s for
 * Android Notifications.
 */
public final class GncsGdiHelper {

    private static final String TAG = "GncsGdiHelper: ";

    private static GfdiNotificationMessageReceiver sNotificationsReceiver;

    /**
     * A zero-length array used only as the lock that guards sNotificationsReceiver.
     */
    private static final byte[] sReceiverLock = new byte[0];

    /**
     * Creates the list of {@link DeviceFeatureHandler}s for the initialized
     * features: the {@link SmartNotificationsDataHandler} when Smart
     * Notifications are initialized and the {@link MusicDataHandler} when
     * Music Controls are initialized.
     *
     * @param deviceInfo    the {@link DeviceInfo} passed to the created handlers.
     * @param context       the current context.
     * @return a list of Devicefeature handlers that contains the appropriate handlers.
     */
    public static Collection<DeviceFeatureHandler> createHandlers(final DeviceInfo deviceInfo,
                                                                  final Context context) {
        final boolean smartNotificationsEnabled = SmartNotificationsConfig.isInitialized();
        final boolean musicControlsEnabled = MusicConfig.isInitialized();

        final String states = "smartNotifications[" + smartNotificationsEnabled +
                "], musicControls[" + musicControlsEnabled + "]";

        if( !smartNotificationsEnabled && !musicControlsEnabled ) {
            GNCSCoreUtil.logWarning(TAG + states);
            // Returns a new empty list when neither feature is initialized.
            return new ArrayList<>(0);
        }

        final List<DeviceFeatureHandler> handlers = new ArrayList<>(2);

        // The handlers and the receiver get the application context, not the caller's.
        final Context appContext = context.getApplicationContext();
        if( smartNotificationsEnabled ) {
            // Register the receiver for device connection events once
            synchronized( sReceiverLock ) {
                // Only the first call with smart notifications enabled creates and registers the
                // receiver. Later calls reuse it, so connection callbacks are never added twice.
                // It is not unregistered here.
                if( sNotificationsReceiver == null ) {
                    sNotificationsReceiver = new GfdiNotificationMessageReceiver();
                    final Gdi gdi = Gdi.getOrCreate(appContext);
                    gdi.getEngine()
                            .addCallback(sNotificationsReceiver);
                }
            }
            handlers.add(new SmartNotificationsDataHandler(deviceInfo, appContext));
        }
        if( musicControlsEnabled ) {
            handlers.add(new MusicDataHandler(deviceInfo));
        }

        GNCSCoreUtil.logDebug(TAG + states);
        return handlers;
    }
}
