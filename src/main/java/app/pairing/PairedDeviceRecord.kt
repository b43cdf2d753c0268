/*
 * Holds what is stored about one paired unit, with optional link-authentication material and an
 * optional application key.
 */
package app.pairing

data class PairedDeviceRecord(
    val unitID: Long,
    val macAddress: String,
    val partNumber: String?,
    val productNumber: String,
    val softwareVersion: String?,
    val imageURL: String?,
    val displayName: String?,
    val productDisplayName: String,
    val capabilities: ByteArray,
    val connectionType: String,
    val gbleAuthLongTermKey: ByteArray?,
    val gbleAuthEdiv: ByteArray?,
    val gbleAuthRandom: ByteArray?,
    val applicationKey: String?,
) {
    /**
     * True only when all three authentication parts are non-null; one missing part gives false.
     */
    fun hasGbleAuth(): Boolean = gbleAuthLongTermKey != null && gbleAuthEdiv != null && gbleAuthRandom != null
}
