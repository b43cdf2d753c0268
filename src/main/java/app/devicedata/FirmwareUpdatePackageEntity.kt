/*
 * Room row describing one firmware file for a device unit: its part and version details, where it
 * sits on the phone, where it goes on the device, and its download URL.
 */
package app.devicedata

import androidx.room.Entity
import androidx.room.PrimaryKey
import device.unit.UnitId

/**
 * The id default of 0 lets Room assign a new key on insert. deviceUnitId is not the key, so one
 * unit can have several rows.
 */
@Entity
data class FirmwareUpdatePackageEntity(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var deviceUnitId: UnitId,
    var partNumber: String,
    var productName: String,
    var isPrimarySoftware: Boolean = false,
    var deliverableId: String,
    var firmwareVersion: String,
    var filePathOnPhone: String,
    var fileNameOnPhone: String,
    var filePathOnDevice: String,
    var fileNameOnDevice: String,
    var firmwareUrl: String
) {
    companion object
}
