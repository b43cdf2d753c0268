package pairing3

import android.content.Context
import app.legacy.connection.ConnectionFailureEvent
import util.ResultCallback
import com.garmin.device.datatypes.DeviceProfile
import com.garmin.device.pairing.GarminDeviceType
import com.garmin.device.pairing.PairingState
import com.garmin.device.pairing.SetupFailureType
import com.garmin.device.pairing.devices.DeviceInfoDTO
import com.garmin.gfdi.settings.SetDeviceSettingsManager
import calmelin.GarminCalmeLinReader
import gfdi.messaging.DeviceInfo
import gfdi.messaging.DeviceSession
import payload.Payload
import com.garmin.device.ble.ConnectionCallback

/**
 * Represents the interface for handling GDI operations
 */
interface PairingGateway : PairingCallbacks {
	/**
	 * The access token obtained from the pairing server
	 */
	val accessToken: String?
	
	/**
	 * The unique session identifier
	 */
	val sessionId: String?
	
	/**
	 * Set the current pairing state for this device
	 */
	fun setPairingState(state: PairingState)

	/**
	 * Adds the device given by [aMac] to our internal lists after setup
	 *
	 * @param aMac Device's Mac address
	 * @param legacyH Whether the device should use legacy handshake or not
	 * @param profile The device type
	 */
	fun addDevice(aMac: String, legacyH: Boolean, profile: GarminDeviceType?)

	fun isDeviceSupported(deviceInfoDTO: DeviceInfoDTO): Boolean

	/**
	 * Counterpart of addAnalyticsListener. PairingInitializer uses it to detach
	 * ConnectivityAnalytics.
	 */
	fun removeAnalyticsListener(listener: PairingCallbacks)

	/**
	 * Returns the Device Serial Number
	 *
	 * @return Device Serial Number as [String] or `null` if the value could not be retrieved
	 */
	fun getSerialNumber(): String?

	/**
	 * Store the specified values and finish pairing
	 * 
	 * @param macAddress The device mac address
	 * @param deviceType The type of the device
	 * @param longTermKey The long term key for the device
	 * @param encryptedDiversifier The encrypted diversifier for the device
	 * @param random The random value for the device
	 */
	fun storeKeys(
		macAddress: String,
		deviceType: GarminDeviceType?,
		longTermKey: ByteArray?,
		encryptedDiversifier: ByteArray?,
		random: ByteArray?
	)

	fun getLocalizedName(context: Context): String?

	fun isMacPaired(macAddress: String?): Boolean

	fun setDeviceType(macAddress: String, deviceType: GarminDeviceType?)

	/**
	 * Verify the given passkey with the one stored for this MAC address
	 *
	 * @param macAddress The bluetooth MAC address of the device to verify
	 * @param verifyPairEnable A flag to pass back through with the result
	 * @param callback for result
	 */
	fun requestPasskeyVerification(
		macAddress: String?,
		verifyPairEnable: Int,
		callback: ResultCallback<Boolean?>
	)

	val pairingCode: String?

	/**
	 * Clear pairing data
	 */
	fun clearPairingData()

	val bluetoothName: String

	/**
	 * Sets the default hardware alias if needed
	 *
	 * @param cachedDefaultAlias The default hardware alias
	 */
	fun setAlias(cachedDefaultAlias: String)

	/**
	 * Sets the device's name
	 *
	 * @param bluetoothName The bluetooth name to use
	 */
	fun setDeviceName(bluetoothName: String?)

	val deviceVersion: String

	val deviceUniqueId: String

	/**
	 * Does the specified device have access, i.e. is configuration flag 4 set in its [DeviceProfile]?
	 *
	 * @param device The device to check
	 * @return true if the device's profile has the flag set
	 */
	fun hasDeviceAccess(device: DeviceInfo): Boolean {
		// Reads the adapter held by PairingInitializer, not necessarily this instance. If
		// PairingInitializer.initialize has not run, the lateinit access throws.
		val profile = PairingInitializer.gdiAdapter.getDeviceProfile(device.connectionId)
		// A device with no profile is reported as having no access.
		return profile != null && profile.configurationFlags.contains(4)
	}

	/**
	 * Enables/disables the specified device.
	 *
	 * @param device  The device being enabled/disabled
	 * @param enabled Whether the device should be enabled/disabled
	 */
	fun setDeviceEnabled(device: DeviceInfo, enabled: Boolean)

	/**
	 * Does the specified MAC address have the necessary bonding keys to re-connect?
	 *
	 * @param macAddress The mac address of the device
	 * @return True If the specified MAC address has bonding keys for reconnection; False otherwise.
	 */
	fun hasBondedKeys(macAddress: String): Boolean

	/**
	 * Attach the given listener for connection state changes
	 *
	 * @param macAddress The device address whose connections we're monitoring
	 * @param probeCallback The callback for events
	 */
	fun setDeviceListener(macAddress: String, probeCallback: ConnectionCallback)
	/**
	 * registerSelfAsListener passes this gateway here, and PairingInitializer passes its
	 * ConnectivityAnalytics.
	 */
	fun addAnalyticsListener(listener: PairingCallbacks)

	/**
	 * Gets passkey for pairing
	 *
	 * @return Passkey
	 */
	fun getPasskey(): String?
	fun validatePasskey(macAddress: String?, passkey: String): Int
	fun reportSetupFailure(macAddress: String, type: SetupFailureType?, callback: String?)

	val productNumber: String

	/**
	 * Returns the pairing retry count to be used
	 *
	 * @return pairing retry count
	 */
	fun getRetryCount(): Int

	fun disconnectDevice(device: DeviceInfo)

	/**
	 * Starts the sync of a device whose handshake completed
	 *
	 * @param device The device to sync
	 * @param enabled Whether the device is enabled for sync
	 */
	fun startSync(device: DeviceInfo, enabled: Boolean)

	/**
	 * Sends the pairing STARTED milestone to the device at [macAddress]
	 */
	fun onPairingStarted(macAddress: String)

	/**
	 * Fetches the device's settings through GFDI
	 *
	 * @param macAddress The device mac address
	 * @param listener Callback for return value
	 */
	fun fetchDeviceSettings(macAddress: String, listener: GarminCalmeLinReader.Listener)

	/**
	 * Returns the firmware version
	 *
	 * @return The firmware version
	 */
	val firmwareName : String

	/**
	 * Returns the device model
	 *
	 * @return The device model
	 */
	val deviceModel : String

	val deviceLocale: String

	val deviceAddress: String

	val deviceSerial: String

	/**
	 * Updates the device information for a given Unit ID.
	 * @param unitId The unique identifier for the device.
	 * @param deviceInfo The device information to be updated.
	 * @param enable Flag indicating whether to enable the device.
	 */
	fun updateDeviceInfo(unitId: Long, deviceInfo: String?, enable: Boolean)

	/**
	 * Retrieves the device profile for a given MAC address
	 *
	 * @return The device profile
	 */
	fun getDeviceProfile(macAddress: String): DeviceProfile?

	/**
	 * Retrieves the [SetDeviceSettingsManager] instance associated with a specific MAC address.
	 * This manager handles the communication and settings synchronization for the device.
	 *
	 * @param macAddress The MAC address of the device.
	 * @return A [SetDeviceSettingsManager] instance for the specified MAC address, or null if not found.
	 */
	fun getSettingsManager(macAddress: String): SetDeviceSettingsManager?

	fun getDeviceSession(macAddress: String): Payload?

	val settingsService: DeviceSession?

	val displayName: String

	fun updateDeviceType(macAddress: String, type: GarminDeviceType?)

	/**
	 * Called when details about the connection and its underlying pairing are provided back to us.
	 *
	 * @param details The details of the connection and its associated pairing information
	 */
	override fun onPairingDetails(details: ConnectionFailureEvent) {
		// Resolves to the PairingCallbacks override, which forwards to DeviceConnectionCallback.
		super.onPairingDetails(details)
	}
	
	/**
	 * Register self as a listener for analytics
	 */
	fun registerSelfAsListener()  {
		// Adds this gateway to its own analytics listeners. Call removeAnalyticsListener(this) to
		// undo it.
		addAnalyticsListener(this)
	}
}
