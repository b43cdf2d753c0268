package pairing.analytics

import com.garmin.device.pairing.PairingException
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.devices.PairableDevice

/**
 * Callbacks for pairing failures.
 */
public interface PairingCallback {

    /**
     * Pairing failure events.
     *
     * @param pairingException The exception representing the failure.
     */
    public fun onPairingFailed(device: PairableDevice?, deviceInfo: DeviceInfoDTO?, pairingException: PairingException?)
}
