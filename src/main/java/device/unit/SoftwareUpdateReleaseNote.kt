/*
 * Carries one release note for a unit's software part, with its version.
 */
package device.unit

data class SoftwareUpdateReleaseNote(
    val deviceUnitId: UnitId,
    val partNumber: String,
    val productName: String,
    val isPrimarySoftware: Boolean,
    val noteVersion: String,
    val note: String,
)
