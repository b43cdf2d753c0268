/*
 * Subclasses UrlDataSource so that doDownload fails on its first call and writes three bytes on
 * the second. It then checks that the first load throws and that a second load downloads again
 * into the same file.
 */
package com.garmin.device.filetransfer.core.data

import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.util.CoreTransferException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.ProcessStatics
import java.io.File
import java.util.UUID

/** A file the app sends to the device, downloaded from its address before the transfer. */
@RunWith(RobolectricTestRunner::class)
class UrlDataSourceTest {

    /**
     * The temp file's name is kept but the file is deleted, so the source starts with nothing on
     * disk; cleanUp deletes whatever the download wrote.
     */
    private val file = File.createTempFile("url-source", ".bin").apply { delete() }

    @After
    fun cleanUp() {
        file.delete()
        ProcessStatics.forget()
    }

    @Test
    fun aDownloadThatFailedIsTriedAgainOnTheNextLoad() {
        var attempts = 0
        // The metadata gives a size of 3, the number of bytes the second download writes.
        val source = object : UrlDataSource(file, FileMetadata.create(UUID.randomUUID(), "GPX", 3L, emptyMap())) {
            override suspend fun doDownload(file: File) {
                // The network is down for the first attempt only.
                if (++attempts == 1) throw CoreTransferException(CoreTransferFailure.NETWORK_UNAVAILABLE, "offline")
                file.writeBytes(byteArrayOf(1, 2, 3))
            }
        }
        // The first load lets the CoreTransferException from doDownload through to the caller.
        assertThrows(CoreTransferException::class.java) { runBlocking { source.load() } }

        runBlocking { source.load() }
        // The second load called doDownload again rather than treating the failed attempt as done,
        // so the file now holds the three bytes.
        assertArrayEquals(byteArrayOf(1, 2, 3), file.readBytes())
    }
}
