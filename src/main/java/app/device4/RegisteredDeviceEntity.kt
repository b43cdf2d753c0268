/*
 * Holds one registered device's account record, with its identifiers, dates, flags, inReach and
 * pairing details, and rebuilds a new PairingOwner list from the stored comma-delimited names each
 * time pairingOwners is read.
 */
package app.device4

import com.garmin.account.database.PairingFlow
import com.garmin.account.database.PairingOwner
import device.unit.Imei
import device.unit.UnitId
import java.util.Date
import java.util.UUID

/**
 * The first seventeen properties are var and can be changed in place; the rest are val and change
 * only through copy. Built without arguments, an instance gets rowId 0 and a fresh random
 * customerId.
 */
data class RegisteredDeviceEntity(
    var rowId: Long = 0L,
    var customerId: UUID = UUID.randomUUID(),
    var productName: String? = null,
    var deviceId: String? = "",
    var unitId: UnitId = UnitId(0u),
    var serialNumber: String? = null,
    var firstFixDate: Date? = null,
    var firstConnectDate: Date? = null,
    var lastChangeDate: Date? = null,
    var createdDate: Date? = null,
    var partNumber: String? = null,
    var softwarePartNumber: String? = null,
    var packDate: Date? = null,
    var stolen: Boolean = false,
    var recalled: Boolean = false,
    var nickname: String? = null,
    var imageLink: String? = null,
    val imageLinkFromConnect: String? = null,
    val supportsExplore: Boolean = true,
    val deviceCategories: Int? = null,
    val isExploreExternalBetaDevice: Boolean = false,
    val isInReachCapable: Boolean = false,
    val inReachSubscriptionStatus: Int = 0,
    val inReachImei: Imei? = null,
    val deviceFamily: String? = null,
    val commaDelimitedSoftwarePartNumbers: String? = null,
    val bluetoothClassicDevice: Boolean = false,
    val bluetoothLowEnergyDevice: Boolean = false,
    val commaDelimitedPairingOwners: String? = null,
    val pairingInstructions: Int? = null,
    val pairingFlow: PairingFlow? = null,
    val isExploreHandlingFirmwareUpdates: Boolean = false
) {
    // Names that match no PairingOwner are skipped; without any stored owners, Connect is assumed.
    val pairingOwners: List<PairingOwner>
        get() {
            val commaDelimitedPairingOwners2 = this.commaDelimitedPairingOwners
            // Only null gives the Connect default; an empty string splits into one blank name,
            // matches nothing and gives an empty list.
            if (commaDelimitedPairingOwners2 == null) {
                return listOf(PairingOwner.Connect)
            }
            val arrayList = ArrayList<PairingOwner>()
            for (str in commaDelimitedPairingOwners2.split(ExploreDeviceEntity.delimiter)) {
                // Each name must equal an enum constant's name exactly, with no trimming or case
                // folding; a repeated name adds that owner again.
                PairingOwner::class.java.enumConstants?.firstOrNull { it.name == str }?.let { arrayList.add(it) }
            }
            return arrayList
        }

    companion object
}
