/*
 * Benchmarks the map snapshot generator on the collections whose items span the largest and
 * smallest areas, then writes per-collection results as CSV files to shared Documents storage.
 * measure() ranks collections by the diagonal of their bounding box and passes the chosen ones to
 * measureMapSnapshotGenerator. That method renders each collection repeatedly under a mutex and
 * reads back the recorded measurements. groupMeasurements folds those measurements by collection
 * name, and exportResults sends them to two CSV writers that publish through MediaStore, logging
 * any failure instead of throwing it.
 */
package ui.map

import android.content.ContentValues
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import geo3.geoDistanceKm
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.library.entity.LibraryDao
import logging.Logger2
import app.map2.MapSnapshotGeneratorMeasurement
import app.map2.MapSnapshotGeneratorStats
import ui.collection.collectionitems.CollectionItemProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.OutputStreamWriter
import java.util.UUID

class MapSnapshotGeneratorTester(
    private val mapSnapshotGenerator: MapSnapshotGenerator,
    private val collectionDao: LibraryDao,
    private val collectionItemProvider: CollectionItemProvider,
    private val context: Context
) {
    /**
     * This lock is shared by every call on this instance, so snapshot saves from overlapping
     * measure() runs happen one at a time.
     */
    private val mutex = Mutex()

    private fun groupMeasurements(
        measurements: List<MapSnapshotGeneratorMeasurement>
    ): Map<String, MapSnapshotGeneratorStats> {
        // A mutableMapOf keeps insertion order, so CSV rows follow the order in which each
        // collection name first appears.
        val grouped = mutableMapOf<String, MutableList<MapSnapshotGeneratorMeasurement>>()
        for (m in measurements) {
            val group = grouped.getOrPut(m.collectionName) { mutableListOf() }
            group += m
        }
        // Timing values are truncated to whole numbers with toInt before they reach the stats
        // object.
        return grouped.mapValues { (_, list) ->
            MapSnapshotGeneratorStats(
                list.map { it.totalTime.toInt() },
                list.map { it.renderTime.toInt() },
                list.map { it.getRenderTime.toInt() },
                list.map { it.projectionTine.toInt() },
                list.map { it.size },
            )
        }
    }

    suspend fun measure() {
        // Pairs each collection UUID with the distance in km between the north-west and south-east
        // corners of its items' bounding rectangle, and a collection with no rectangle scores 0.0.
        val uuids = collectionDao.fetchCollectionUuids().orEmpty().filterNotNull().let { collectionUuids ->
            collectionUuids.mapTo(mutableListOf()) { collectionUuid ->
                val boundingBox = collectionItemProvider.getCollectionItemsMbrSuspend(collectionUuid)
                collectionUuid to (boundingBox?.let { it.northWest.geoDistanceKm(it.southEast) } ?: 0.0)
            }
        }
        // outliers only
        val outliers = uuids
            .sortedWith(PairValueDescComparator())
            .map { it.first }
            .take(20)
            .plus(uuids.sortedWith(PairValueAscComparator()).map { it.first }.take(20))
            .distinct()
        // The list holds the 20 widest and 20 narrowest collections with duplicates removed, so at
        // most 40. For example, with 25 collections the two lists share 15, leaving 25, and each
        // is rendered 10 times.
        measureMapSnapshotGenerator(outliers, 10)
    }

    private suspend fun measureMapSnapshotGenerator(
        collectionUuids: List<UUID>,
        numOfTestRepetitions: Int
    ) {
        // Clearing first leaves only this run's measurements in the generator, and the clear after
        // reading them discards them again.
        mapSnapshotGenerator.clearCollectionSnapshots()
        for (uuid in collectionUuids) {
            repeat(numOfTestRepetitions) {
                mutex.withLock {
                    mapSnapshotGenerator.saveCollectionSnapshotToGallery(uuid)
                }
            }
        }
        val snapshots = mapSnapshotGenerator.getCollectionSnapshots()
        mapSnapshotGenerator.clearCollectionSnapshots()
        exportResults(groupMeasurements(snapshots))
    }

    // The file stays pending (hidden) in Documents/Explore until it has been written.
    @Throws(FileNotFoundException::class)
    private fun writeCsv(name: String, writer: (OutputStreamWriter.() -> Unit)) {
        val resolver = context.contentResolver
        val collection = MediaStore.Files.getContentUri("external_primary")
        val relativePath = "${Environment.DIRECTORY_DOCUMENTS}${File.separator}Explore"
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.RELATIVE_PATH, "$relativePath${File.separator}")
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val uri = resolver.insert(collection, contentValues)
        // If MediaStore refuses the insert, nothing is written and no error is raised.
        if (uri == null) return
        val fos = resolver.openOutputStream(uri)
        try {
            // Writer lambdas must flush because only the underlying stream is closed below. A null
            // stream skips writing, but the entry is still marked as not pending.
            fos?.let { OutputStreamWriter(it, Charsets.UTF_8).apply(writer) }
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            context.contentResolver.update(uri, contentValues, null, null)
        } finally {
            fos?.close()
        }
    }

    private fun exportResults(groupedMeasurements: Map<String, MapSnapshotGeneratorStats>) {
        // Each export catches and logs its own failure, so a failed times.csv does not stop
        // sizes.csv.
        exportTimes(groupedMeasurements)
        exportSizes(groupedMeasurements)
    }

    private fun exportSizes(groupedMeasurements: Map<String, MapSnapshotGeneratorStats>) {
        try {
            val writer = writeSizes(groupedMeasurements)
            writeCsv("sizes.csv", writer)
        } catch (t: Throwable) {
            Logger2.logException(t)
        }
    }

    private fun exportTimes(groupedMeasurements: Map<String, MapSnapshotGeneratorStats>) {
        try {
            val writer = writeTimes(groupedMeasurements)
            writeCsv("times.csv", writer)
        } catch (t: Throwable) {
            Logger2.logException(t)
        }
    }

    private fun writeSizes(
        groupedMeasurements: Map<String, MapSnapshotGeneratorStats>
    ): OutputStreamWriter.() -> Unit {
        // Builds one "name,averageSize" line per collection, each ending in a newline, before any
        // file is opened.
        val labelWriter = groupedMeasurements.map { (label, results) ->
            label + "," + results.averageSize()
        }.joinToString(separator = "\n", postfix = "\n")
        return { write(labelWriter); flush() }
    }

    private fun writeTimes(
        groupedMeasurements: Map<String, MapSnapshotGeneratorStats>
    ): OutputStreamWriter.() -> Unit {
        val labelWriter = groupedMeasurements.map { (label, results) ->
            label + "," + results.summary()
        }.joinToString(separator = "\n", postfix = "\n")
        // The text is built eagerly, and the returned lambda only writes it into the stream that
        // writeCsv opens.
        return {
            write("collection,total_time,projection_time,render_time,get_render_time\n")
            write(labelWriter)
            flush()
        }
    }

    /**
     * Orders pairs by their Double value, smallest first, while the Desc variant swaps the
     * operands to put the largest first.
     */
    private class PairValueAscComparator<T> : Comparator<Pair<T, Double>> {
        override fun compare(o1: Pair<T, Double>?, o2: Pair<T, Double>?): Int {
            return o1!!.second compareTo o2!!.second
        }
    }

    private class PairValueDescComparator<T> : Comparator<Pair<T, Double>> {
        override fun compare(o1: Pair<T, Double>?, o2: Pair<T, Double>?): Int {
            return o2!!.second compareTo o1!!.second
        }
    }

    companion object
}
