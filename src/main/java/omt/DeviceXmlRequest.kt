package omt

/**
 * One firmware-update query: the device XML read from the unit and whether delta updates may be
 * offered.
 */
class DeviceXmlRequest(
    val calmeLin: ByteArray,
    val enableDeltas: Boolean,
)
