/*
 * Exercises MapFilesManager's file helpers using a MapImporter whose streams and configuration
 * throw on any read. One test fills a temporary folder with a subfolder and two files, then
 * expects deleteDirectory to report success and leave nothing behind. The other test checks the
 * file name taken from a download address.
 */
package com.garmin.mapengine

import app.map.ImportMapsConfiguration
import app.map.MapImporter
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import io.reactivex.Observable
import start.ProcessStatics

/** Map files on the phone: folders removed with their contents, and names taken from download addresses. */
@RunWith(RobolectricTestRunner::class)
class MapFilesManagerTest {

    /**
     * Reading any of these properties throws UnsupportedOperationException, and the two setters do
     * nothing.
     */
    private val noImports = object : MapImporter {
        override val configurationStream: Observable<ImportMapsConfiguration> get() = throw UnsupportedOperationException()
        override val configuration: ImportMapsConfiguration get() = throw UnsupportedOperationException()
        override val statusStream: Observable<ImportMapStatus> get() = throw UnsupportedOperationException()
        override val delayStream: Observable<Long> get() = throw UnsupportedOperationException()
        override fun publishStatus(status: ImportMapStatus) = Unit
        override fun setDelay(delay: Long) = Unit
    }

    private val manager = MapFilesManager(RuntimeEnvironment.getApplication(), noImports)

    @After
    fun forgetProcessStatics() = ProcessStatics.forget()

    @Test
    fun aFolderWithASubfolderIsDeletedAndReportedAsDeleted() {
        val maps = Files.createTempDirectory("maps").toFile()
        val region = File(maps, "region").apply { mkdirs() }
        File(region, "tile.img").writeText("tile")
        File(maps, "index.dat").writeText("index")

        // The tree is maps/region/tile.img plus maps/index.dat, so removing it means going below
        // the first level.
        assertTrue(manager.deleteDirectory(maps))
        assertFalse(maps.exists())
    }

    @Test
    fun theFileNameOfADownloadAddressLeavesOutItsQuery() {
        // The expected name is the last path segment, with "%20" turned into a space and the query
        // after "?" left out; the second argument, "map.img", is not what comes back here.
        assertEquals(
            "Europe West.img",
            manager.getFileNameFromUrl("https://maps.example.com/files/Europe%20West.img?token=abc123", "map.img"),
        )
    }
}
