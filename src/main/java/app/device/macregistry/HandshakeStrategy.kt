package app.device.macregistry

import android.content.Context
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.device.pairing.setup.HandshakeOptions
import pairing4.PairingListener

/**
 * What runs when a paired device completes its handshake outside the setup flow (a reconnect).
 * The strategy gets its options and listener first, then the completed device.
 */
interface HandshakeStrategy {
    fun setHandshakeOptions(handshakeOptions: HandshakeOptions, delegate: PairingListener)

    fun handleHandshakeCompleted(context: Context, device: DeviceInfoDTO)
}
