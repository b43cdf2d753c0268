/*
 * Puts three kinds of device source in one sealed type, so a single list can hold them all and
 * each can become a DeviceSetupModel. Each subclass maps its source model into the shared
 * constructor fields once, when it is built. createConfig then builds the setup model from those
 * fields alone.
 */
package devices.explore.list

import app.pairing3.DeviceSetupModel
import com.garmin.explore.devicedefs.pairing.PairingStrategy
import device.unit.UnitId
import device.unit.unitIdFromLong
import ui.devices.DeviceListItemModel
import ui.devices.pairing.SupportedDevice

/**
 * Used to unify Supported Devices list into one.
 */
sealed class PairableDevice(
		val productDisplayName: String,
		val imageUrl: String,
		val isDualPairingDevice: Boolean,
		val shortPartNumbers: Set<String>,
		val pairingStrategy: PairingStrategy,
		val deviceUnitId: Long
) {
	/**
	 * Takes the unit id from the model and uses an empty image URL when the model's is null.
	 */
	data class ExploreRegistered(
			val model: DeviceListItemModel
	) : PairableDevice(
			productDisplayName = model.friendlyName,
			imageUrl = model.imageUrl.orEmpty(),
			isDualPairingDevice = model.isDualConnectionDevice,
			shortPartNumbers = model.deviceShortPartNumbers.toSet(),
			pairingStrategy = model.pairingStrategy,
			deviceUnitId = model.unitId.value
	)

	/**
	 * Family part numbers and the device's own part numbers merge into one set, so duplicates
	 * collapse, e.g. [A, B] plus [B, C] gives {A, B, C}. The unit id is fixed at 0.
	 */
	data class ExploreCompatible(
			val model: SupportedDevice,
			val deviceFamilyPartNumbers: List<String>
	) : PairableDevice(
			productDisplayName = model.productDisplayName,
			imageUrl = model.imageUrl,
			isDualPairingDevice = model.isBluetoothDualMode,
			shortPartNumbers = (deviceFamilyPartNumbers + model.devicePartNumbers).toSet(),
			pairingStrategy = model.pairingStrategy,
			deviceUnitId = 0
	)

	/**
	 * Only the unit id is known, so the display fields stay empty and the strategy is fixed to BLE
	 * pairing in Explore.
	 */
	data class PairedExternally(
		val unitId: Long
	) : PairableDevice(
		productDisplayName = "",
		imageUrl = "",
		isDualPairingDevice = false,
		shortPartNumbers = setOf(),
		pairingStrategy = PairingStrategy.PairBleInExplore,
		deviceUnitId = unitId
	)

	/**
	 * Passes the stored unit id through unitIdFromLong, so every ExploreCompatible device yields
	 * the id built from 0.
	 */
	fun createConfig() =
			DeviceSetupModel(pairingStrategy, shortPartNumbers, UnitId.unitIdFromLong(deviceUnitId))
}
