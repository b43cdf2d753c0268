/*
 * Holds a data type, a sub type and a string type name together.
 */
package app.device.file

data class DeviceFileType(val dataType: Int, val subType: Int, val garminCalmeLinType: String)
