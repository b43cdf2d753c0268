/*
 * Runs the registration call once the step holds device access. It checks the stored XML bytes,
 * reports progress to the listener, and asks the server delegate to sync the device settings. The
 * delegate's callback ends the step by complete or fail, and the returned handle lets a reset
 * cancel the call.
 */
package calmelin;

import android.content.Context;

import com.garmin.device.pairing.PairingException;
import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.SetupFailureType;
import com.garmin.device.pairing.setup.DeviceSetupProgressEvent;

import devicesetup.callbacks.SetupProgressListener;
import pairing3.PairingDeviceCallbacks;
import pairing3.PairingInitializer;
import pairing3.PairingServerDelegate;
import pairing5.Cancelable;
import pairing5.RegistrationResult;

/**
 * Registers the device with the server, sending the XML that the read step kept on the state.
 */
public class RegisterOperation extends PairingOperation {

    public final PairingDeviceCallbacks deviceStore;
    /**
     * Null until execute reaches the server call; onReset cancels it.
     */
    public Cancelable registration;

    public RegisterOperation(Context context, PairingState pairingState, SetupProgressListener operationListener, PairingDeviceCallbacks deviceStore) {
        super(context, pairingState, operationListener, "RegisterOperation");
        this.deviceStore = deviceStore;
    }

    @Override
    public void execute() {
        byte[] xml = pairingState.getDeviceKey();
        // An empty array counts as missing, so no server call is made for it.
        if (xml == null || xml.length == 0) {
            fail(new PairingException(this, SetupFailureType.NULL_OR_EMPTY_DEVICE_XML_BYTES));
            return;
        }
        if (listener != null) {
            listener.onEvent(DeviceSetupProgressEvent.REGISTERING_DEVICE);
        }
        registration = PairingInitializer.getServerDelegate().syncDeviceSettings(pairingState, new PairingServerDelegate.ServerCallback<RegistrationResult>() {
            @Override
            public void onResult(RegistrationResult result) {
                if (listener != null) {
                    listener.onEvent(DeviceSetupProgressEvent.REGISTERING_DEVICE_SUCCESS);
                }
                complete();
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    // The listener hears of the failure before the queue does; both carry NETWORK
                    // and the error's message.
                    listener.onFailure(DeviceSetupProgressEvent.REGISTERING_DEVICE_FAILURE, SetupFailureType.NETWORK, error.getMessage());
                }
                fail(new PairingException(RegisterOperation.this, SetupFailureType.NETWORK, error.getMessage()));
            }
        });
    }

    @Override
    public void onReset() {
        if (registration != null) {
            registration.cancel();
        }
    }
}
