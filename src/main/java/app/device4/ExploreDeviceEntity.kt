/*
 * Room entity for rows of the explore_device table, each tied to a customer UUID, with part
 * numbers and pairing owners kept as single delimited strings.
 */
package app.device4

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.garmin.account.database.PairingFlow

import java.util.UUID

@Entity(
    tableName = "explore_device"
)
/**
 * With rowId left at 0, Room assigns a new autoincrement key on insert.
 */
data class ExploreDeviceEntity(
    @PrimaryKey(autoGenerate = true)
    var rowId: Long = 0,
    val customerId: UUID,
    val deviceFamily: String,
    val productDisplayName: String,
    val imageUrl: String?,
    val commaDelimitedPartNumbers: String?,
    val commaDelimitedSoftwarePartNumbers: String?,
    val bluetoothClassicDevice: Boolean,
    val bluetoothLowEnergyDevice: Boolean,
    val commaDelimitedPairingOwners: String?,
    val pairingInstructions: Int,
    val pairingFlow: PairingFlow? = null,
    val isExploreHandlingFirmwareUpdates: Boolean
) {
    /**
     * This is the separator for the commaDelimited string fields.
     */
    companion object {
        @JvmStatic
        val delimiter = ","
    }
}
