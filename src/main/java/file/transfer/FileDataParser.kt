/*
 * Contract for consuming file-data payloads, returning an optional error and a reply.
 */
package file.transfer

import com.garmin.gfdi.file.FileException

interface FileDataParser {
    fun parse(payload: ByteArray): Pair<FileException?, ByteArray>

    val progress: Int
    val offset: Int
    val isComplete: Boolean
}
