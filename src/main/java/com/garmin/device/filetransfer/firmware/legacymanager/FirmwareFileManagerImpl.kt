/*
 * Maps firmware downloads to temporary files in one directory per unit, by default
 * storageRoot/firmware-update/unitId, computed once at construction. getFile creates that
 * directory on demand; clearCache deletes it with all its contents.
 */
package com.garmin.device.filetransfer.firmware.legacymanager

import app.device6.DownloadFileManager
import java.io.File
import java.util.UUID
import org.slf4j.Logger

internal class FirmwareFileManagerImpl(
    private val log: Logger,
    private val unitId: Long,
    private val storageRoot: String,
    getRootForUnit: (Long) -> String = { "$storageRoot/firmware-update/$unitId" }
) : DownloadFileManager {
    private val rootDirectory = getRootForUnit(unitId)

    override fun getFile(id: UUID, dataType: String): File {
        val rootDir = File(rootDirectory)
        if (!rootDir.exists()) {
            // create it
            if (!rootDir.mkdirs()) {
                log.error("Unable to create ${rootDir.path}")
            }
        }

        // Example: dataType "fw" gives rootDirectory/fw--<id>.tmp; the path is returned even if
        // mkdirs failed, and the file itself is not created here.
        return File("$rootDirectory/$dataType--$id.tmp")
    }

    override fun clearCache() {
        val rootDir = File(rootDirectory)
        if (rootDir.exists()) {
            rootDir.deleteRecursively()
        }
    }

    override fun isValidFile(file: File): Boolean {
        return file.delete()
    }
}
