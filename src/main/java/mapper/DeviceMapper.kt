package mapper

import account.DeviceDetails
import account.ExploreDevice
import app.device4.AccessToken2
import app.device4.ExploreDeviceEntity
import app.device4.RegisteredDeviceEntity
import com.garmin.account.ExploreAccountType
import com.garmin.account.database.PairingFlow
import entitymapper.toRegisteredDeviceEntity
import java.util.UUID

/** Maps the account service's device models to the stored entities. */
object DeviceMapper {

    /** A supported device of the group named groupName, stored for the customer; lists are joined by the entity's delimiter. */
    fun map(device: DeviceDetails, groupName: String, customerId: UUID): ExploreDeviceEntity =
        ExploreDeviceEntity(
            customerId = customerId,
            deviceFamily = groupName,
            productDisplayName = device.productDisplayName,
            imageUrl = device.imageUrl,
            commaDelimitedPartNumbers = device.partNumberCsv,
            commaDelimitedSoftwarePartNumbers = device.allSoftwarePartNumbers.joinToString(ExploreDeviceEntity.delimiter),
            bluetoothClassicDevice = device.bluetoothClassicDevice,
            bluetoothLowEnergyDevice = device.bluetoothLowEnergyDevice,
            commaDelimitedPairingOwners = device.pairingOwners.joinToString(ExploreDeviceEntity.delimiter),
            pairingInstructions = device.pairingInstructions,
            // An unknown flow name is stored as no flow.
            pairingFlow = PairingFlow.values().firstOrNull { it.name == device.pairingFlow },
            isExploreHandlingFirmwareUpdates = device.isExploreHandlingFirmwareUpdates
        )

    /** The stored form of a device registered to the customer; a device that is not registered gives null. */
    fun toRegisteredDeviceEntity(device: ExploreDevice, customerId: UUID): RegisteredDeviceEntity? =
        device.toRegisteredDeviceEntity(customerId)

    /**
     * The product number within a part number, without leading zeros: "006-B1234-00" gives "1234".
     * A part number without a numeric segment after its first '-' and type letter gives null.
     */
    fun toProductNumber(partNumber: String?): String? {
        val segment = partNumber?.substringAfter('-', "")?.drop(1)?.substringBefore('-') ?: return null
        return segment.toIntOrNull()?.toString()
    }

    /** The account environment that issued the token, from the code stored with it. */
    fun exploreAccountType(token: AccessToken2): ExploreAccountType =
        ExploreAccountType.fromOrdinal(token.exploreDeploymentEnvironment)!!
}
