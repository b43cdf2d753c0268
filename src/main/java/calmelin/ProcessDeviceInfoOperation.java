package calmelin;

import android.content.Context;

import com.garmin.device.pairing.PairingException;
import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.SetupFailureType;

import devicesetup.callbacks.PasskeyPrompt;
import devicesetup.callbacks.SetupProgressListener;

/**
 * The auth step of setups that take the device's own info instead of asking the server: the
 * handshake must have given the device info, and the device is then registered on this account.
 */
public class ProcessDeviceInfoOperation extends PairingOperation {

    public final PasskeyPrompt prompt;

    public ProcessDeviceInfoOperation(Context context, PairingState pairingState, SetupProgressListener operationListener, PasskeyPrompt prompt) {
        super(context, pairingState, operationListener, "ProcessDeviceInfoOperation");
        this.prompt = prompt;
    }

    @Override
    public void execute() {
        if (pairingState.getDeviceInfo() == null) {
            fail(new PairingException(this, SetupFailureType.DEVICE_INFO_OBJ_NULL));
            return;
        }
        if (pairingState.getOptionalFlag() == null) {
            pairingState.setOptionalFlag(true);
        }
        complete();
    }
}
