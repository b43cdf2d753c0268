package firmware

/**
 * One UpdateFile entry of a device's update XML: which part it is, its version, and where the file
 * goes on the device. Every field is null until its element has been read.
 */
class FirmwareDefinition {
    var partNumber: String? = null
    var major: String? = null
    var minor: String? = null
    var fileName: String? = null
    var path: String? = null

    /** The entry is looked up by the part number that the update service reports. */
    val productNumber: String?
        get() = partNumber

    /** The folder on the device that the file is written to. */
    val devicePath: String?
        get() = path
}
