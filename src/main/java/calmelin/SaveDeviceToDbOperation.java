/*
 * Saves the device once setup has its info. The GDI adapter's session for the device's MAC
 * supplies three key blobs, and the device store registers the record with them. The stored XML
 * bytes follow when present. A missing device info fails the step before anything is stored.
 */
package calmelin;

import android.content.Context;

import com.garmin.device.pairing.PairingException;
import com.garmin.device.pairing.PairingState;
import com.garmin.device.pairing.SetupFailureType;
import com.garmin.device.pairing.devices.DeviceInfoDTO;

import devicesetup.callbacks.SetupProgressListener;
import pairing3.PairingDeviceCallbacks;
import pairing3.PairingInitializer;
import payload.Payload;

/**
 * Stores the set-up device locally: its record with the link's bonding keys, then its XML.
 */
public class SaveDeviceToDbOperation extends PairingOperation {

    public final PairingDeviceCallbacks deviceStore;

    public SaveDeviceToDbOperation(Context context, PairingState pairingState, SetupProgressListener operationListener, PairingDeviceCallbacks deviceStore) {
        super(context, pairingState, operationListener, "SaveDeviceToDbOperation");
        this.deviceStore = deviceStore;
    }

    @Override
    public void execute() {
        DeviceInfoDTO deviceInfo = pairingState.getDeviceInfo();
        if (deviceInfo == null) {
            fail(new PairingException(this, SetupFailureType.DEVICE_INFO_OBJ_NULL));
            return;
        }
        Payload keys = PairingInitializer.getGdiAdapter().getDeviceSession(deviceInfo.getMacAddress());
        // With no session, all three blobs are passed as null and the device is still registered.
        deviceStore.registerDevice(deviceInfo, pairingState.getDeviceName(), pairingState.getDeviceRecord(),
                keys != null ? keys.getMainBlob() : null,
                keys != null ? keys.getSecondaryBlob() : null,
                keys != null ? keys.getExtraBlob() : null);
        byte[] xml = pairingState.getDeviceKey();
        // Empty XML is skipped; the step completes either way.
        if (xml != null && xml.length > 0) {
            deviceStore.storeDeviceData(deviceInfo, xml);
        }
        complete();
    }
}
