/*
 * Starts the handshake step by calling the inherited connect. It then turns handshake broadcasts
 * into calls to the inherited handlers: a completed handshake with its profile, a timeout, or a
 * failure with its reason.
 */
package calmelin;

import android.content.Context;
import android.content.Intent;

import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.devices.DeviceInfoDTO;

import app.pairing2.PairingIntents;
import devicesetup.callbacks.PasskeyPrompt;
import devicesetup.callbacks.SetupProgressListener;

/**
 * The first step of a BLE setup: connects to the device and waits for its handshake.
 */
public class HandshakeOperation extends ConnectDeviceOperation {

    public final PasskeyPrompt prompt;

    public HandshakeOperation(Context context, PairingState pairingState, SetupProgressListener operationListener, PasskeyPrompt prompt) {
        super(context, pairingState, operationListener, "HandshakeOperation");
        this.prompt = prompt;
    }

    @Override
    public void execute() {
        connect();
    }

    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (PairingIntents.actionBondingState.equals(action)) {
            // The profile is stored under the extra key PairingIntents.actionLinkLost and wrapped
            // into a DeviceInfoDTO for the completion handler.
            DeviceProfile profile = intent.getParcelableExtra(PairingIntents.actionLinkLost);
            // A handshake intent without a profile is ignored.
            if (profile != null) {
                handleHandshakeCompleted(new DeviceInfoDTO(profile));
            }
        } else if (PairingIntents.actionPairingStart.equals(action)) {
            // These two actions are handled here and never reach the superclass's handleIntent;
            // the failure reason extra is null when the intent lacks it.
            handleConnectingTimeout(intent.getStringExtra(PairingIntents.extraFailureReason));
        } else if (PairingIntents.actionConnectionChanged.equals(action)) {
            handleConnectingFailure(intent.getStringExtra(PairingIntents.extraFailureReason));
        } else {
            super.handleIntent(intent);
        }
    }
}
