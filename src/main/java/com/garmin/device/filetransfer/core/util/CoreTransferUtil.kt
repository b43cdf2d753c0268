/*
 * Manages per-device transfer files named <dataType>--<uuid>.tmp under transferRoot. The sink
 * folder holds data coming from the device and the source folder holds data going to it. Builders
 * make the folder and return a path; readers parse file names back into FileMetadata paired with a
 * UrlDataSource. The delete methods prune files by age, by an expected set, or by whole folder.
 */
package com.garmin.device.filetransfer.core.util

import android.content.Context
import app.filetransfer.FileInfo
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.filetransfer.core.data.FileDataSource
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.data.TransferDirection
import com.garmin.device.filetransfer.core.data.UrlDataSource
import gfdi.messaging.DeviceInfo
import java.io.File
import java.util.UUID
import org.slf4j.LoggerFactory

internal object CoreTransferUtil {
    private val logger = LoggerFactory.getLogger("CFT#${this::class.java.simpleName}")
    /**
     * Evaluated on the first getContext call; if TransferHelper throws, null is cached and later
     * calls never retry.
     */
    private val contextProvider = lazy {
        try {
            TransferHelper.getInstance().configuration.context
        } catch(ex: Exception) {
            null
        }
    }
    /**
     * It is public and mutable, so changing it moves every path built afterwards.
     */
    var transferRoot = "/transfer"

    fun buildTempFile(rootPath: String, uuid: UUID, dataType: String): File {
        // With filesDir /data/files and rootPath /transfer/sink/42 this gives
        // /data/files/transfer/sink/42; without a context the prefix is empty.
        val rootFolder = "${getContext()?.filesDir?.absolutePath ?: ""}${rootPath}"
        val rootFile = File(rootFolder)
        if (!rootFile.exists()) {
            if (!rootFile.mkdirs()) {
                logger.error("Unable to create ${rootFile.path}")
            }
        }
        // Only the path is built and the file itself is not created; a failed mkdirs is logged,
        // but the path is still returned.
        return File("${rootFolder}/$dataType--$uuid.tmp")
    }

    fun listFilesInDirection(direction: TransferDirection, deviceUnitId: Long): List<File> {
        val targetRelativePath = if (direction == TransferDirection.DEVICE_TO_PHONE) "/sink" else "/source"
        // A missing folder makes listFiles return null, which becomes an empty list; subfolders
        // are left out.
        return File("${transferRoot}$targetRelativePath/$deviceUnitId").listFiles()?.filter { it.isFile } ?: emptyList()
    }

    fun deleteExpiredFiles(deviceUnitId: Long, minimumValidTimestamp: Long) {
        // Expired files received from the device
        listFilesInDirection(TransferDirection.DEVICE_TO_PHONE, deviceUnitId).filter { it.isFile && it.lastModified() < minimumValidTimestamp }.forEach {
            if (!it.delete()) {
                // Not much to do if the delete fails
                logger.debug("deleteExpiredFiles: Did not delete file ${it.name}")
            }
        }

        // Expired files outgoing to the device
        listFilesInDirection(TransferDirection.PHONE_TO_DEVICE, deviceUnitId).filter { it.isFile && it.lastModified() < minimumValidTimestamp }.forEach {
            if (!it.delete()) {
                // Not much to do if the delete fails
                logger.debug("deleteExpiredFiles: Did not delete file ${it.name}")
            }
        }
    }

    fun deleteOldFiles(deviceUnitId: Long, days: Int = 7) {
        // The cutoff is now minus days times 86,400,000 ms, computed as a Long; the default of 7
        // days subtracts 604,800,000.
        deleteExpiredFiles(deviceUnitId, System.currentTimeMillis() - (days * 86_400_000L))
    }

    fun deleteUnexpectedFiles(deviceUnitId: Long, expectedFiles: Collection<FileMetadata>, direction: TransferDirection) {
        // One exception ends the whole scan, so later files in the folder are left untouched.
        try {
            listFilesInDirection(direction, deviceUnitId).forEach {
                // A dataType that contains -- splits into more than two parts, so that file is
                // skipped with a warning.
                val result = it.nameWithoutExtension.split("--")
                if (result.size != 2) {
                    logger.warn("Failed to parse file type/id for ${it.name}")
                } else {
                    val dataType = result[0]
                    val id = result[1]
                    // The file is kept only when some expected entry matches both the id's string
                    // form and the dataType.
                    if (expectedFiles.find { it.id.toString() == id && it.dataType == dataType } == null) {
                        if (!it.delete()) {
                            logger.debug("deleteUnexpectedFiles: Did not delete file ${it.name}")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.warn("deleteUnexpectedFiles failure", e)
        }
    }

    fun deleteFiles(deviceUnitId: Long, unexpectedFiles: Collection<FileInfo>) {
        unexpectedFiles.forEach {
            // Builds the sink path through buildTempFile, so the device's sink folder may be
            // created as a side effect.
            val file = sinkFileForInfo(it, deviceUnitId)
            // The try is per entry, so one failure does not stop the others.
            try {
                if (!file.delete()) {
                    logger.debug("Did not delete file ${file.name}")
                }
            } catch (e: Exception) {
                logger.warn("deleteFiles failure", e)
            }
        }
    }

    fun deleteTempFiles(deviceUnitId: Long) {
        try {
            // Removes the device folder itself as well; a false result from a partial delete is
            // ignored.
            File("${transferRoot}//source/$deviceUnitId").deleteRecursively()
        } catch (e: Exception) {
            logger.debug("Did not delete source temp files for $deviceUnitId", e)
        }
        try {
            File("${transferRoot}/sink/$deviceUnitId").deleteRecursively()
        } catch (e: Exception) {
            logger.debug("Did not delete sink temp files for $deviceUnitId", e)
        }
    }

    fun readFileEntries(rootPath: String): List<Pair<FileMetadata, FileDataSource>> {
        val results = mutableListOf<Pair<FileMetadata, FileDataSource>>()
        File(rootPath).listFiles()?.forEach {
            if (it.isFile) {
                val result = it.nameWithoutExtension.split("--")
                if (result.size != 2) {
                    logger.warn("Failed to parse file type/id for ${it.name}")
                } else {
                    val dataType = result[0]
                    val id = result[1]
                    // Skip files whose name does not hold a valid id
                    val uuid = try {
                        UUID.fromString(id)
                    } catch (e: Exception) {
                        return@forEach
                    }
                    // The size comes from the file's current length, and no extra properties are
                    // set.
                    val metadata = FileMetadata.create(uuid, dataType, it.length(), emptyMap())
                    results.add(Pair(metadata, UrlDataSource(it, metadata)))
                }
            }
        }
        return results
    }

    fun buildFileInRoot(rootPath: String, metadata: FileMetadata, deviceUnitId: Long): File {
        return buildTempFile("$rootPath/$deviceUnitId", metadata.id, metadata.dataType)
    }

    fun getSinkFile(metadata: FileMetadata, deviceInfo: DeviceInfo) = buildFileInRoot("${transferRoot}/sink", metadata, deviceInfo.unitId)
    fun getSourceFile(metadata: FileMetadata, deviceInfo: DeviceInfo) = buildFileInRoot("${transferRoot}//source", metadata, deviceInfo.unitId)
    fun sinkFileForInfo(info: FileInfo, deviceUnitId: Long) = buildTempFile("${transferRoot}/sink/$deviceUnitId", info.id, info.dataType)
    fun readDeviceFileEntries(rootPath: String, deviceUnitId: Long) = readFileEntries("$rootPath/$deviceUnitId")
    fun readSourceFileEntries(deviceUnitId: Long) = readDeviceFileEntries("${transferRoot}//source", deviceUnitId)
    fun getContext(): Context? = contextProvider.value
}
