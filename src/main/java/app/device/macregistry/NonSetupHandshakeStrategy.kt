package app.device.macregistry

import android.content.Context
import calmelin.ConfigPermissionsTask
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.setup.HandshakeOptions
import pairing4.PairingListener

/**
 * The handshake-completed strategy of a BLE device outside the setup flow: applies the feature
 * permissions of its handshake options, stores its keys and starts its sync.
 */
class NonSetupHandshakeStrategy : AbstractHandshakeStrategy("NonSetupStrategy") {

    private var handshakeOptions: HandshakeOptions? = null

    override fun setHandshakeOptions(handshakeOptions: HandshakeOptions, delegate: PairingListener) {
        this.handshakeOptions = handshakeOptions
    }

    override fun handleHandshakeCompleted(context: Context, device: DeviceInfoDTO) {
        MacAddressRegistry.unmark(device.macAddress)
        handshakeOptions?.let { ConfigPermissionsTask(device, it).configureDevice() }
        saveDeviceToLocalDB(device)
        completeHandshake(device, true)
    }
}
