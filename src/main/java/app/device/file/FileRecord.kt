/*
 * Describes one file entry with its index, type, flags, size and timestamp.
 */
package app.device.file

import com.garmin.gfdi.file.GeneralFileFlags
import app.io.binary.readUInt16
import app.io.binary.readUInt8

class FileRecord(
    val index: Int,
    val dataType: Int,
    val identifier: ByteArray,
    val flags: Set<GeneralFileFlags>,
    val size: Int,
    val timestamp: Long,
    val xmlDataType: String?
) {
    /**
     * Computed at construction, so identifier needs at least three bytes; bytes 05 34 12 give 5
     * and 0x1234.
     */
    val identifierByte = identifier.readUInt8(0)
    val identifierShort = identifier.readUInt16(1)
}
