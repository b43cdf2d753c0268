/*
 * Supplies the pairing library with the host context, a switchable BLE flag and a fixed product
 * check; compatibility mode always reports true.
 */
package app.pairing3

import android.content.Context
import com.garmin.device.pairing.GarminDeviceType
import pairing3.DeviceProductInfo

class PairingConfig(
    private val hostContext: Context
) : DeviceProductInfo {

    private val apiVersion = 1
    override var isBleEnabled: Boolean = false
    private val handshakeEnabled = true
    override val isCompatibilityMode: Boolean
        get() = handshakeEnabled
    override fun getContext(): Context = hostContext
    private val platformName = "EXPLORE_ANDROID"
    var isInitialized = false

    private val secretKey = "NO_SECRET_KEY"

    fun updateEnabled(it: Boolean) {
        isBleEnabled = it
    }

    /**
     * Looks up the number as a string; an unknown number yields null and so false, and only
     * FENIX_5_PLUS and FENIX_5S_PLUS return true.
     */
    override fun isSupportedProduct(deviceProductNbr: Int): Boolean {
        return when {
            GarminDeviceType.lookupByProductNumber.get(deviceProductNbr.toString()) == GarminDeviceType.FENIX_5_PLUS -> true
            GarminDeviceType.lookupByProductNumber.get(deviceProductNbr.toString()) == GarminDeviceType.FENIX_5S_PLUS -> true
            else -> false
        }
    }
}
