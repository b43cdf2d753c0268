/*
 * Keeps a unit's capability data as plain Int columns and exposes it through
 * DeviceCapabilityProvider as enum sets and unsigned values. The create factory turns sets into
 * masks with setToMask and sizes into Int. The property initializers turn them back with maskToSet
 * and toUInt, so each pair of conversions must use the same enum values array on both sides. Only
 * the stored Ints take part in the data class's equals and copy, because the derived properties
 * are declared in the body.
 */
package app.db.inreach

import app.convert.maskToSet
import app.convert.setToMask
import com.garmin.explore.devicedefs.smart.Capabilities.AddressCapability
import com.garmin.explore.devicedefs.smart.Capabilities.InReachCapability
import com.garmin.explore.devicedefs.smart.MessagingCapability
import com.garmin.explore.devicedefs.smart.SpecialAddress
import device.unit.UnitId

// Capability sets are stored as bit masks over the enum values.
data class DbCapabilityImpl(
	override val unitId: UnitId,
	val inReachCapabilitiesInt: Int,
	val messagingCapabilitiesInt: Int,
	val addressCapabilitiesInt: Int,
	val specialAddressCapabilitiesInt: Int,
	val maxCasualMessageSizeInt: Int?,
	val maxEmergencyMessageSizeInt: Int?,
	val maxBinaryMessageSizeInt: Int?) : DeviceCapabilityProvider
{
	// Each set is built once, when the object is made; copy() with a new Int value rebuilds it.
	override val inReachCapabilities = inReachCapabilitiesInt.maskToSet(InReachCapability.values())
	override val messagingCapabilities = messagingCapabilitiesInt.maskToSet(MessagingCapability.values())
	override val addressCapabilities = addressCapabilitiesInt.maskToSet(AddressCapability.values())
	override val specialAddressCapabilities = specialAddressCapabilitiesInt.maskToSet(SpecialAddress.values())
	// The same masks, unsigned.
	override val inReachCapabilitiesFlow = inReachCapabilitiesInt.toUInt()
	override val messagingCapabilitiesFlow = messagingCapabilitiesInt.toUInt()
	override val addressCapabilitiesFlow = addressCapabilitiesInt.toUInt()

	// A null size stays null through ?.; a negative stored Int comes back as a large unsigned
	// value.
	override val maxCasualMessageSize = maxCasualMessageSizeInt?.toUInt()
	override val maxEmergencyMessageSize = maxEmergencyMessageSizeInt?.toUInt()
	override val maxBinaryMessageSize = maxBinaryMessageSizeInt?.toUInt()

	companion object
	{
		// Undoes the constructor's conversions: for example, 3000000000u is stored as -1294967296
		// and read back unchanged.
		fun create(
			unitId: UnitId,
			inReachCapabilities: Set<InReachCapability>,
			messagingCapabilities: Set<MessagingCapability>,
			addressCapabilities: Set<AddressCapability>,
			specialAddressCapabilities: Set<SpecialAddress>,
			maxCasualMessageSize: UInt?,
			maxEmergencyMessageSize: UInt?,
			maxBinaryMessageSize: UInt?) =
			DbCapabilityImpl(
				unitId = unitId,
				inReachCapabilitiesInt = inReachCapabilities.setToMask(InReachCapability.values()),
				messagingCapabilitiesInt = messagingCapabilities.setToMask(MessagingCapability.values()),
				addressCapabilitiesInt = addressCapabilities.setToMask(AddressCapability.values()),
				specialAddressCapabilitiesInt = specialAddressCapabilities.setToMask(SpecialAddress.values()),
				maxCasualMessageSizeInt = maxCasualMessageSize?.toInt(),
				maxEmergencyMessageSizeInt = maxEmergencyMessageSize?.toInt(),
				maxBinaryMessageSizeInt = maxBinaryMessageSize?.toInt())
	}
}
