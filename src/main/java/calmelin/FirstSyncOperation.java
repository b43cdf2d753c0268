/*
 * Runs the first sync with the device through the sync controller, with this operation as the sync
 * listener. Sync results, and pairing-result intents treated as a failed sync, are moved onto the
 * executor before being handled. Success reports SYNC_FINISHED and completes the step. Failure
 * reports the failure to the listener and the GDI adapter, forgets the device in the store and
 * disconnects. It then loads device settings when the handshake options require them, and finally
 * fails the step.
 */
package calmelin;

import android.content.Context;
import android.content.Intent;

import com.garmin.device.pairing.PairingException;
import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.SetupFailureType;
import com.garmin.device.pairing.setup.DeviceSetupProgressEvent;
import app.pairing2.PairingIntents;
import devicesetup.callbacks.PasskeyPrompt;
import devicesetup.callbacks.SetupProgressListener;
import devicesetup.callbacks.SyncListener;
import pairing3.PairingDeviceCallbacks;
import pairing3.PairingInitializer;

/**
 * An operation that runs the first sync with the device.
 */
public class FirstSyncOperation extends PairingOperation implements SyncListener {

    public final PasskeyPrompt syncController;
    public final PairingDeviceCallbacks deviceStore;

    public FirstSyncOperation(final Context context, final PairingState pairingState, final SetupProgressListener operationListener, final PasskeyPrompt syncController, final PairingDeviceCallbacks deviceStore) {
        super(context, pairingState, operationListener, "FirstSyncOperation");

        this.syncController = syncController;
        this.deviceStore = deviceStore;
    }

    /**
     * Reached only through the executor, from onSyncResult.
     */
    private void onFirstSyncFinished(boolean result) {
        logger.debug(".onFirstSyncFinished(" + result + ")");
        if (result) {
            SetupProgressListener localListener = listener;

            if (localListener != null) {
                localListener.onEvent(DeviceSetupProgressEvent.SYNC_FINISHED);
            }
            complete();
        } else {
            SetupProgressListener localListener = listener;
            if (localListener != null) {
                localListener.onFailure(DeviceSetupProgressEvent.SYNC_FAILED, SetupFailureType.SYNC_FAILURE, null);
            }
            // The adapter is told of the failure before the device is forgotten and disconnected.
            PairingInitializer.getGdiAdapter().reportSetupFailure(pairingState.getMacAddress(), SetupFailureType.SYNC_FAILURE, "Sync failed.");
            logger.warn(".onFirstSyncFinished() -- sent milestone PAIRING FINISHED FAILURE to device.");

            deviceStore.forgetDevice(pairingState.getUnitId());
            disconnect(pairingState, listener, true);

            // Settings are loaded only after the device has been forgotten and disconnected, and
            // only when the handshake options require them.
            if (pairingState.getHandshakeOptions().isSettingsRequired()) {
                deviceStore.loadDeviceSettings(context, pairingState.getUnitId(), pairingState.getProductNumber(), null);
            }

            fail(new PairingException(this, SetupFailureType.SYNC_FAILURE));
        }
    }

    @Override
    public void onSyncResult(boolean result) {
        // Results arriving while the operation reports itself idle are dropped, so a late result
        // cannot finish the step twice.
        if (isIdle()) {
            return;
        }

        // Handling moves from the caller's thread to the operation's executor.
        executor.submit(() -> {
            onFirstSyncFinished(result);
        });
    }

    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();

        if (PairingIntents.actionPairingResult.equals(action)) {
            // A pairing-result intent during the sync ends it as a failed sync.
            onSyncResult(false);
        } else {
            super.handleIntent(intent);
        }
    }

    @Override
    public void execute() {
        logger.debug("start first sync");

        // Only sync mode 2 asks for the profile; every other mode passes false.
        boolean isProfileRequired = pairingState.getHandshakeOptions().syncMode == 2;

        syncController.startSync(pairingState.getUnitId(), isProfileRequired, this);
    }

}
