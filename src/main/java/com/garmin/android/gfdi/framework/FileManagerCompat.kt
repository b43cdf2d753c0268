/*
 * Lets callback-based callers use the suspending FileManager. Each public call either starts a
 * GlobalScope coroutine or, for the sub-type query, blocks with runBlocking, and reports progress,
 * results and errors through the supplied listener. The supported file type list is fetched in the
 * background at construction and cached under a lock, so later queries can reuse it. Reads take
 * their compression flag from state, which starts as defaultState.
 */
package com.garmin.android.gfdi.framework

import com.garmin.gfdi.file.FileException
import com.garmin.gfdi.file.FileManager
import app.device.comm.FileSender
import app.device.comm.XmlReader2
import app.device.file.DeviceFileType
import app.fileio.FileReadOptions
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import gfdi.messaging.DeviceInfo

/**
 * Wrapper for the FileManager that allows it to work with interfaces
 * which use callbacks instead of coroutines.
 */
class FileManagerCompat(private val fileManager: FileManager, private val deviceInfo: DeviceInfo) {

    /**
     * Empty array used only as the monitor for the synchronized blocks that guard
     * supportedFileTypes.
     */
    private val lock = byteArrayOf()

    /**
     * Stays null until a fetch succeeds, so a failed fetch is retried by the next caller.
     */
    private var supportedFileTypes: List<DeviceFileType>? = null

    private var remoteFilePath: String? = null

    private var state: FileReadOptions = defaultState

    init {
        GlobalScope.launch {
            getSupportedFileTypes()
        }
    }

    /**
     * Checks the cache under the lock but calls the device outside it, because a suspending call
     * cannot run inside synchronized. Two callers may therefore both fetch, and the last one to
     * finish overwrites the cache. Any exception yields an empty list that is not cached.
     */
    private suspend fun getSupportedFileTypes(): List<DeviceFileType> {
        synchronized(lock) {
            if (supportedFileTypes != null) {
                return supportedFileTypes!!
            }
        }
        return try {
            fileManager.getSupportedFileTypes().also {
                synchronized(lock) {
                    supportedFileTypes = it
                }
            }
        } catch (e: Exception) {
            listOf()
        }
    }

    /**
     * Returns at once; progress, the read bytes or a failure message reach the listener later from
     * the coroutine. A null exception message is replaced by a fixed fallback text.
     */
    fun readCalmeLin(listener: XmlReader2.XmlReadListener) {
        GlobalScope.launch {
            try {
                val bytes = fileManager.readFile2(
                    // device XML file type
                    fileIndex = 65533,
                    enableCompression = state.useCompression
                ) { total, sofar ->
                    listener.onGarminCalmeLinReadProgress(total.toLong(), sofar.toLong())
                }
                listener.onGarminCalmeLinRead(bytes)
            } catch (e: Exception) {
                listener.onGarminCalmeLinReadFailure(e.message ?: "Operation failed")
            }
        }
    }

    /**
     * Blocks the calling thread until the cached list or a fresh fetch is available, and narrows
     * each type's subType to a Byte; a failed fetch gives an empty list.
     */
    fun getSupportedFileSubTypes(): List<Byte> {
        return runBlocking {
            getSupportedFileTypes().map {
                it.subType.toByte()
            }
        }
    }

    fun saveFile(
        itemId: String?,
        sourceFile: File?,
        dataType: Byte,
        dataSubType: Byte,
        absoluteFilePathInRemoteDevice: String?,
        allowCompression: Boolean,
        listener: FileSender.FileTransferListener?
    ) {
        // Returns silently when any of these is null, so the listener gets no callback at all.
        if (listener == null || sourceFile == null || itemId == null) {
            return
        }
        GlobalScope.launch {
            try {
                // Set only while the send runs; the finally block clears it whether the send
                // succeeds or fails.
                remoteFilePath = absoluteFilePathInRemoteDevice
                // The one-byte sub type is padded with two zero bytes to make a three-byte array,
                // for example 5 becomes [5, 0, 0].
                val subType = byteArrayOf(dataSubType, 0, 0)

                // A non-Long itemId or any send error reaches onFileError, wrapped in a FileException if needed.
                fileManager.sendFile2(
                    sourceFile,
                    dataType.toInt(),
                    subType,
                    absoluteFilePathInRemoteDevice.orEmpty(),
                    itemId.toLong(),
                    allowCompression,
                ) { total, _ ->
                    listener.onFileProgress(itemId, total.toLong())
                }
                listener.onFileComplete(itemId)

            } catch (e: Exception) {
                listener.onFileError(itemId, e as? FileException ?: FileException(e))
            } finally {
                remoteFilePath = null
            }
        }
    }

    companion object {
        /**
         * Initial value of state; readCalmeLin passes its useCompression flag to readFile2.
         */
        private val defaultState =
            FileReadOptions(true)
    }

}
