/*
 * Turns device-request callbacks for one remote device into app-wide broadcasts or remote
 * callbacks. Disconnection and software-update outcomes go out as broadcasts that carry the
 * profile, MAC address and unit ID. Current-time outcomes are forwarded to the remote callback on
 * a new thread. Factory reset runs as a two-stage state machine: a successful request registers a
 * receiver for the device-disconnected action and moves to stage 2. The next event then
 * unregisters the receiver, waits 500 ms and broadcasts success, while a failure in stage 1
 * broadcasts failure at once.
 */
package com.garmin.android.deviceinterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;

import org.slf4j.Logger;

import devicesdk.core.comm.service.DeviceRequestHandler;
import devicesdk.core.comm.service.RemoteDeviceCallback;
import devicesdk.core.comm.service.util.BroadcastUtil;
import devicesdk.core.comm.service.util.LogTagUtil;
import devicesdk.core.logging.Loggers;

public class RdpListenerImpl implements DeviceRequestHandler.Listener {

    /**
     * Each action here is added to the receiver's filter by registerDisconnectReceiver.
     */
    public static final String[] disconnectActions = { "com.garmin.android.gdi.ACTION_DEVICE_DISCONNECTED", };

    public enum Operation {
        FACTORY_RESET_STAGE_1,
        FACTORY_RESET_STAGE_2,
    }

    public final Context appContext;
    public final RemoteDeviceProfile deviceProfile;
    public final RemoteDeviceCallback connection;
    public final Logger logger;
    /**
     * Starts at stage 1 and becomes null once a reset result has been broadcast. Nothing sets it
     * back, so each instance runs the reset flow at most once, and later events are ignored.
     */
    public Operation operation = Operation.FACTORY_RESET_STAGE_1;

    public final BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the device-disconnected action advances the reset flow, and it always counts as
            // a success event.
            if ("com.garmin.android.gdi.ACTION_DEVICE_DISCONNECTED".equals(intent.getAction())) {
                handleDisconnectBroadcast(RdpListenerImpl.this, true);
            }
        }
    };

    public RdpListenerImpl(Context context,
                           RemoteDeviceProfile deviceProfile,
                           RemoteDeviceCallback connection) {
        // The application context is kept so that the receiver registration and the broadcasts do
        // not depend on the lifetime of the caller's context.
        this.appContext = context.getApplicationContext();
        this.deviceProfile = deviceProfile;
        this.connection = connection;
        // getLogTag reads the profile's MAC address and unit ID, so deviceProfile must already be
        // non-null here.
        this.logger = Loggers.create(getLogTag());
    }

    @Override
    public void onDisconnectionRequested() {
        sendDisconnectionResult(true);
    }

    /**
     * Sends the result of the disconnection.
     *
     * @param success The result of the disconnection. {@code true} if success, and {@code false} otherwise.
     */
    public final void sendDisconnectionResult(boolean success) {
        // All three send methods build the same bundle: profile, MAC address and unit ID. Only the
        // action differs.
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_PROFILE", deviceProfile);
        bundle.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", deviceProfile.getMacAddress());
        bundle.putLong("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", deviceProfile.getUnitId());
        if (success) {
            BroadcastUtil.sendBroadcast("com.garmin.android.gdi.ACTION_REMOTE_DEVICE_DISCONNECTION_REQUESTED", bundle, getLogTag(), getAppContext());
        } else {
            BroadcastUtil.sendBroadcast("com.garmin.android.gdi.ACTION_REMOTE_DEVICE_DISCONNECTION_REQUEST_FAILURE", bundle, getLogTag(), getAppContext());
        }
    }

    @Override
    public void onSoftwareUpdateInitiated() {
        sendSoftwareUpdateResult(true);
    }

    @Override
    public void onDisconnectionRequestFailure() {
        sendDisconnectionResult(false);
    }

    @Override
    public void onCurrentTimeSetFailure() {
        logger.debug("onCurrentTimeSetFailure");
        // The field is copied to a final local so the anonymous Runnable can capture it. When it
        // is null, the event is dropped without notice.
        final RemoteDeviceCallback connection = getConnection();

        if (connection != null) {
            // The remote call runs on its own thread, so the handler's caller does not wait on it.
            // A RemoteException is only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connection.onCurrentTimeSetFailure(deviceProfile, null);
                    } catch (RemoteException e) {
                        logger.error(e.getMessage(), e);
                    }
                }
            }, createThreadName()
            ).start();
        }
    }

    @Override
    public void onFactoryResetRequestFailure() {
        // A failure feeds the same state machine. In stage 1 it broadcasts the reset failure and
        // ends the flow.
        processReceivedEvent(false);
    }

    @Override
    public void onSoftwareUpdateInitiateFailure() {
        sendSoftwareUpdateResult(false);
    }

    @Override
    public void onCurrentTimeSet() {
        logger.debug("onCurrentTimeSet");
        final RemoteDeviceCallback connection = getConnection();

        if (connection != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connection.onCurrentTimeSet(deviceProfile);
                    } catch (RemoteException e) {
                        logger.error(e.getMessage(), e);
                    }
                }
            }, createThreadName()
            ).start();
        }
    }

    @Override
    public void onFactoryResetRequested() {
        // A successful reset request moves stage 1 to stage 2 and starts listening for the
        // disconnect.
        processReceivedEvent(true);
    }

    public final Context getAppContext() {
        return appContext;
    }

    public final RemoteDeviceCallback getConnection() {
        return connection;
    }

    public final String getLogTag() {
        // The tag includes this instance, the MAC address and the unit ID, so log lines from
        // different listeners can be told apart.
        return LogTagUtil.createTag("GDI#", RdpListenerImpl.class.getSimpleName(), this, deviceProfile.getMacAddress(), deviceProfile.getUnitId());
    }

    public final String createThreadName() {
        // The suffix is the current time in hex milliseconds; for example, 255 ms gives
        // "GDI_RdpListenerImpl_ff". Two threads started in the same millisecond share a name.
        return "GDI_" + RdpListenerImpl.class.getSimpleName() + "_" + Long.toHexString(System.currentTimeMillis());
    }

    public final void registerDisconnectReceiver() {
        logger.debug("registerBroadcastReceiver");
        IntentFilter filter = new IntentFilter();

        if (disconnectActions != null) {
            for (String disconnectAction : disconnectActions) {
                filter.addAction(disconnectAction);
            }

            // Registration happens only on the stage 1 success path.
            getAppContext().registerReceiver(disconnectReceiver, filter);
        }
    }

    public final void unregisterDisconnectReceiver() {
        logger.debug("unregisterBroadcastReceiver");
        try {
            // Android throws when the receiver is not registered, so catching here lets this run
            // even if registration never happened or was already undone.
            getAppContext().unregisterReceiver(disconnectReceiver);
        } catch (Exception ignored) {
            //Error in unregisterReceiver can be safely ignored
        }
    }

    public final void sendFactoryResetResult(boolean success) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_PROFILE", deviceProfile);
        bundle.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", deviceProfile.getMacAddress());
        bundle.putLong("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", deviceProfile.getUnitId());

        if (success) {
            BroadcastUtil.sendBroadcast("com.garmin.android.gdi.ACTION_FACTORY_RESET_REQUESTED", bundle,
                    getLogTag(), getAppContext());
        } else {
            BroadcastUtil.sendBroadcast("com.garmin.android.gdi.ACTION_FACTORY_RESET_REQUESTING_FAILURE", bundle,
                    getLogTag(), getAppContext());
        }
    }

    public final void sendSoftwareUpdateResult(boolean success) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_PROFILE", deviceProfile);
        bundle.putString("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_MAC_ADDRESS", deviceProfile.getMacAddress());
        bundle.putLong("com.garmin.android.gdi.EXTRA_REMOTE_DEVICE_UNIT_ID", deviceProfile.getUnitId());

        if (success) {
            BroadcastUtil.sendBroadcast("com.garmin.android.gdi.ACTION_REMOTE_DEVICE_SOFTWARE_UPDATE_INITIATED",
                    bundle, getLogTag(), getAppContext());
        } else {
            BroadcastUtil.sendBroadcast("com.garmin.android.gdi.ACTION_REMOTE_DEVICE_SOFTWARE_UPDATE_INITIATE_FAILURE",
                    bundle, getLogTag(), getAppContext());
        }
    }

    /**
     * Static bridge that lets the anonymous receiver route its event into the state machine.
     */
    public static void handleDisconnectBroadcast(RdpListenerImpl receiver, boolean success) {
        receiver.processReceivedEvent(success);
    }

    public final void processReceivedEvent(boolean success) {
        logger.debug("processReceivedEvent: currentOperation=" + operation);

        if (operation != null) {
            switch (operation) {
                case FACTORY_RESET_STAGE_1:
                    if (success) {
                        // The receiver is registered before the stage changes, so a disconnect
                        // arriving right after is handled in stage 2.
                        registerDisconnectReceiver();
                        operation = Operation.FACTORY_RESET_STAGE_2;
                    } else {
                        sendFactoryResetResult(false);
                        // Null ends the flow; the switch is skipped on every later call.
                        operation = null;
                    }
                    break;
                case FACTORY_RESET_STAGE_2:
                    // In stage 2 the success flag is not read: any event unregisters the receiver
                    // and leads to a success broadcast.
                    unregisterDisconnectReceiver();
                    try {
                        // Pauses the calling thread for 500 ms before the result is sent. An
                        // interrupt only cuts the wait short, and the broadcast still follows.
                        Thread.sleep(500);
                    } catch (InterruptedException ignored) {

                    }
                    sendFactoryResetResult(true);
                    operation = null;
                    break;
                default:
                    break;
            }
        }
    }
}
