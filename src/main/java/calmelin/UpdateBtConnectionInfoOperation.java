/*
 * Reads the pairing state's device info and, for an LE link, looks up the session payload by MAC
 * address. The configuration bytes become the Base64 capabilities string, and the payload's three
 * blobs are Base64-encoded too; all go with the LE flag to the server delegate. The missing-info
 * path and both server callbacks each end in complete(), which hands control back to the setup
 * flow.
 */
package calmelin;

import android.content.Context;
import android.util.Base64;

import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.devices.DeviceInfoDTO;

import org.json.JSONObject;

import devicesetup.callbacks.SetupProgressListener;
import pairing3.PairingInitializer;
import pairing3.PairingServerDelegate;
import payload.Payload;

/**
 * Sends the device's Bluetooth connection info (capabilities and, for an LE link, its bonding
 * keys) to the server. A failed upload is only logged; the setup goes on.
 */
public class UpdateBtConnectionInfoOperation extends PairingOperation {

    public UpdateBtConnectionInfoOperation(Context context, PairingState pairingState, SetupProgressListener operationListener) {
        super(context, pairingState, operationListener, "UpdateBtConnectionInfoOperation");
    }

    @Override
    public void execute() {
        // Without device info there is nothing to send, so the operation completes at once instead
        // of failing.
        DeviceInfoDTO dto = pairingState.getDeviceInfo();
        if (dto == null) {
            complete();
            return;
        }
        // Connection type 1 is an LE link, the only kind with bonding keys.
        boolean isLe = dto.getConnectionType() == 1;
        // A non-LE link skips the session lookup, so keys stays null and all three key arguments
        // below are null.
        Payload keys = isLe ? PairingInitializer.getGdiAdapter().getDeviceSession(dto.getMacAddress()) : null;
        String capabilities = Base64.encodeToString(dto.getConfiguration().getBytes(), Base64.DEFAULT);
        PairingInitializer.getServerDelegate().registerDeviceKeys(pairingState, capabilities, isLe,
                encode(keys != null ? keys.getSecondaryBlob() : null),
                encode(keys != null ? keys.getExtraBlob() : null),
                encode(keys != null ? keys.getMainBlob() : null),
                new PairingServerDelegate.ServerCallback<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result) {
                        logger.debug("updateBtConnectionInfo(" + dto.getMacAddress() + ") - Success");
                        complete();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        logger.error("updateBtConnectionInfo(" + dto.getMacAddress() + ")", error);
                        complete();
                    }
                });
    }

    /**
     * Null stays null instead of becoming an empty string, so a missing blob reaches the delegate
     * as null.
     */
    private static String encode(byte[] bytes) {
        return bytes != null ? Base64.encodeToString(bytes, Base64.DEFAULT) : null;
    }
}
