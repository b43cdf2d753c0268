package app.devicedata

import device.unit.UnitId

/**
 * `id` defaults to 0 so notes can be built without one; neither mapper ever sets it.
 */
data class ReleaseNoteEntity(
    val id: Long = 0,

    // UnitId of the device this release note is for
    val deviceUnitId: UnitId,

    // Part Number of device software
    val partNumber: String,

    // Common device name
    val productName: String,

    // Set to true for primary software
    val isPrimarySoftware: Boolean,

    // Version of this release note's software
    val noteVersion: String,

    // Release notes text
    val text: String,
) {
    /**
     * Empty companion object, so extension functions can be declared on
     * `ReleaseNoteEntity.Companion`.
     */
    companion object
}
