package pairing3

import android.content.Context
import com.garmin.device.pairing.GarminDeviceType
import com.garmin.device.pairing.setup.HandshakeOptions

/**
 * Implementers supply the support check, the Context and the two connection flags. The default
 * methods read the shared GarminDeviceType lookup.
 */
interface DeviceProductInfo {

    /**
     * Determines whether a given product number is supported.
     *
     * @param deviceProductNbr The product number to check for compatibility.
     * @return True if the product number is supported, false otherwise.
     */
    fun isSupportedProduct(deviceProductNbr: Int): Boolean

    /**
     * Returns the [Context] for the application
     *
     * @return The [Context]
     */
    fun getContext(): Context

    /**
     * Should we enable compatibility mode?
     *
     * @return Whether to enable compatibility mode (true) or not (false)
     */
    val isCompatibilityMode: Boolean

    /**
     * Should we enable LE on the connection?
     *
     * @return Whether to enable LE (true) or not (false).
     */
    val isBleEnabled: Boolean

    /**
     * Returns the device limit.
     */
    fun getDeviceLimit(): Int = 24

    /**
     * Returns a resolved [HandshakeOptions] for a specific supported Bluetooth product.
     * This method provides default handshake options if none are found for the product.
     *
     * @param productNumber The product number of the device.
     * @param isBle Whether the device supports BLE.
     * @return [HandshakeOptions] for the product, or a resolved default set.
     */
    fun getHandshakeOptions(productNumber: String, isBle: Boolean): HandshakeOptions {
        // A product number missing from the lookup falls back by transport: P when isBle is true,
        // Y otherwise.
        return GarminDeviceType.lookupByProductNumber[productNumber]?.handshakeOptions
            ?: if (isBle) HandshakeOptions.P else HandshakeOptions.Y
    }

    /**
     * Retrieves the name of the [GarminDeviceType] represented by [productNumber]
     *
     * @param productNumber The code that identifies the product model
     * @return The name of the device type, or null if the product number is unknown
     */
    fun getDeviceName(productNumber: String): String? {
        // Unknown product numbers give null here; no default is substituted.
        return GarminDeviceType.lookupByProductNumber[productNumber]?.name
    }

    /**
     * Retrieves the product family that the supported Bluetooth device represented
     * by [productNumber] belongs to
     *
     * @param productNumber The code that identifies the product model
     * @return the product family for the device
     */
    @Suppress("DEPRECATION")
    fun getProductFamily(productNumber: String): String {
        return GarminDeviceType.lookupByProductNumber[productNumber]?.commaDelimitedCategories ?: ""
    }

    /**
     * Get the device capability setting
     *
     * @return The setting
     */
    fun getDeviceCapability(): String = "true"

    /**
     * Whether a saved device's BLE keys also go to the gateway's key store.
     */
    fun shouldStoreKeys(): Boolean = true

    /**
     * The lowest Android SDK on which native pairing is used; none unless the app sets one.
     */
    fun minSdkVersion(): Int = 0

    /**
     * The app's name, where it gives one.
     */
    val appName: String?
        get() = null
}
