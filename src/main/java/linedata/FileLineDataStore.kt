/*
 * Keeps each line-data protobuf as one file, named after its UUID, in the platform's line-data
 * directory. Loading returns the shared empty message when a file is missing or unreadable. Saving
 * writes a temporary file and then moves it into place, and deleting logs failures instead of
 * throwing them.
 */
package linedata

import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class FileLineDataStore(private val platformFileHelper: PlatformFileHelper) : LineDataStore {

    private val lineDir: File = platformFileHelper.libraryLineDataDir()

    override fun load(uuid: UUID): LineData {
        val file: File = fileFor(uuid)
        if (!file.exists()) {
            return LineDataFiles.empty()
        }
        // The inner return leaves load with the parsed message. Any read or parse error is logged
        // and yields the empty message, so callers never see the exception.
        return try { file.inputStream().use { return LineData.parseFrom(it) } }
        catch (t: Throwable) {
            platformFileHelper.logError(t, "Error attempting to read LibraryLineData")
            LineDataFiles.empty()
        }
    }

    override fun save(uuid: UUID, lineData: LineData) {
        val tempFile = tempFileFor(uuid)
        tempFile.delete()
        val stream = FileOutputStream(tempFile, false)
        try {
            lineData.writeTo(stream)
        } finally {
            stream.close()
        }
        // The final file changes only after the temporary file is fully written. If writeTo
        // throws, the exception propagates, and the old file stays as it was.
        fileFor(uuid).let {
            it.delete()
            tempFile.renameTo(it)
        }
    }

    override fun deleteAll() {
        try {
            if (!lineDir.isDirectory) {
                return
            }
            // Only plain files are removed. A failure on one name is logged and the loop moves on
            // to the next name.
            for (fileName in lineDir.list()) {
                try {
                    File(lineDir, fileName).let { if (it.isFile) it.delete() }
                } catch (t: Throwable) {
                    platformFileHelper.logError(t, "Error attempting to delete \"%s\" from LibraryLineData", fileName)
                }
            }
        } catch (t: Throwable) {
            platformFileHelper.logError(t, "Error attempting to delete LibraryLineData")
        }
    }

    override fun delete(uuid: UUID) {
        try { fileFor(uuid).delete() }
        catch (t: Throwable) {
            platformFileHelper.logError(t, "Error attempting to delete LibraryLineData for %s", uuid)
        }
    }

    fun fileFor(uuid: UUID) = File(lineDir, LineDataFiles.fileName(uuid))

    /**
     * The temporary file sits beside the final one under the same UUID name plus ".tmp".
     */
    fun tempFileFor(uuid: UUID) = File(lineDir, LineDataFiles.fileName(uuid) + ".tmp")
}
