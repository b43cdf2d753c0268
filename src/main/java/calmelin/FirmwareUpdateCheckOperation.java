/*
 * Pairing step that checks for a firmware update by requesting a device token from the server
 * delegate. Success and failure both complete the step, so this check never stops setup. A failure
 * is only logged and reported to the listener as a missing internet connection. The pending
 * request is kept so a reset of the operation can cancel it.
 */
package calmelin;

import android.content.Context;

import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.SetupFailureType;
import com.garmin.device.pairing.setup.DeviceSetupProgressEvent;
import devicesetup.callbacks.SetupProgressListener;
import pairing3.PairingInitializer;
import pairing3.PairingServerDelegate;
import pairing5.Cancelable;

public class FirmwareUpdateCheckOperation extends PairingOperation {

    /**
     * Null until execute runs, so onReset then has nothing to cancel.
     */
    public Cancelable firmwareRequest = null;

    public FirmwareUpdateCheckOperation(Context context, PairingState pairingState, SetupProgressListener operationListener) {
        super(context, pairingState, operationListener, "CheckFirmwareOperation");
    }

    private void finishOperation() {
        complete();
    }

    /**
     * A failure deliberately completes rather than fails the step.
     */
    private void finishAfterFailure() {
        complete();
    }

    @Override
    public void onReset() {
        if (firmwareRequest != null) {
            firmwareRequest.cancel();
        }
    }

    @Override
    public void execute() {
        logger.debug(".checkForFirmwareUpdate()");
        firmwareRequest = PairingInitializer.getServerDelegate().fetchDeviceToken(pairingState, new PairingServerDelegate.ServerCallback<String>() {

            @Override
            public void onResult(String result) {
                // The listener is copied to a local before the null check and the call.
                SetupProgressListener localListener = listener;
                if (localListener != null) {
                    localListener.onEvent(DeviceSetupProgressEvent.CHECKING_FOR_FIRMWARE_UPDATE_SUCCESS);
                }
                finishOperation();
            }

            @Override
            public void onFailure(Throwable error) {
                logger.warn("checkForFirmwareUpdate ignored failure", error);
                SetupProgressListener localListener = listener;
                if (localListener != null) {
                    localListener.onFailure(DeviceSetupProgressEvent.CHECKING_FOR_FIRMWARE_UPDATE_FAILURE, SetupFailureType.NO_INTERNET_CONNECTION, null);
                }
                finishAfterFailure();
            }
        });
    }
}
