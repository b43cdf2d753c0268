/*
 * Works out how large a message may be, asking the messaging manager when a device unit id is
 * known and otherwise using a length computed from the requested addresses.
 */
package ui.messages

import com.garmin.explore.database.inreach.messages.tables.SpecialAddress
import device.unit.UnitId
import java.util.EnumSet

internal suspend fun MessagesDataSource.getMaxMessageSize(
    deviceUnitId: UnitId?,
    isEmergency: Boolean,
    rawAddresses: List<String>,
    unresolvedAddresses: List<Int>,
    specialAddresses: EnumSet<SpecialAddress>,
): UInt {
    if (deviceUnitId == null) {
        // Without a known device, report a max size based on the addresses and special addresses requested

        return computeAddressLengthFor(rawAddresses, unresolvedAddresses, specialAddresses)

    }

    // Only this call receives normalized special addresses; every fallback passes the set to
    // computeAddressLengthFor unchanged.
    val response = messagingManager.getMessageSize(
        deviceUnitId,
        isEmergency,
        rawAddresses,
        unresolvedAddresses,
        this.normalizeSpecialAddresses(specialAddresses)
    )

    val maxSize = response?.maxSize
    val reservedSize = response?.reservedSize

    // When both sizes are present the result is their difference, so maxSize 160 and reservedSize
    // 10 give 150.
    return when {
        response == null -> computeAddressLengthFor(
            rawAddresses,
            unresolvedAddresses,
            specialAddresses
        )

        maxSize == null || reservedSize == null -> computeAddressLengthFor(
            rawAddresses,
            unresolvedAddresses,
            specialAddresses
        )

        else -> maxSize - reservedSize
    }
}
