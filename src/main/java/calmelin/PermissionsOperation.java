/*
 * Pairing step that sends the feature permissions to the device once per pairing state. It
 * completes without sending when the handshake options or device info are missing, or when pairing
 * is already marked complete. Otherwise it runs the permissions task, marks pairing complete and
 * completes.
 */
package calmelin;

import android.content.Context;

import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.setup.HandshakeOptions;
import devicesetup.callbacks.SetupProgressListener;

public class PermissionsOperation extends PairingOperation {

    public HandshakeOptions handshakeOptions;

    public PermissionsOperation(Context context, PairingState pairingState, SetupProgressListener operationListener) {
        super(context, pairingState, operationListener, "ConfigurePermissionsOperation");

        // Read once at construction; execute uses this copy only for the null check.
        this.handshakeOptions = this.pairingState.getHandshakeOptions();
    }

    @Override
    public void execute() {
        if (handshakeOptions == null || pairingState.getDeviceInfo() == null) {
            complete();
        } else if (pairingState.isPairingComplete()) {
            complete();
        } else {
            ConfigPermissionsTask configPermissionsTask = new ConfigPermissionsTask(pairingState.getDeviceInfo(), pairingState.getHandshakeOptions());
            configPermissionsTask.configureDevice();

            // Set even when sending failed, because the task logs and swallows send errors.
            pairingState.setPairingComplete(true);

            complete();
        }
    }
}
