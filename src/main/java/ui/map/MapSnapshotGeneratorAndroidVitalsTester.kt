/*
 * Benchmarks map snapshot generation for a fixed list of collection names and saves usage figures.
 * measure() resolves the names to collection ids once, then runs twenty rounds that each generate
 * a snapshot for every resolved collection. While each round runs, a sampler coroutine records
 * heap use, and the round also reads CPU counters from /proc/self/stat and the battery level
 * before and after. The per-round AndroidVitals are reduced to average, min and max values,
 * printed, and written as a CSV through writeToMediaStore.
 */
package ui.map

import android.content.ContentValues
import android.content.Context
import android.os.BatteryManager
import android.os.Environment
import android.provider.MediaStore
import android.system.Os
import android.system.OsConstants

import app.library.entity.LibraryDao

import app.map2.AndroidVitals
import app.map2.CpuStats

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.OutputStreamWriter

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MapSnapshotGeneratorAndroidVitalsTester(
    private val mapSnapshotGenerator: MapSnapshotGenerator,
    private val collectionDao: LibraryDao,
    private val context: Context
) {
    /**
     * Any exception, such as a missing file or a short line, becomes null through getOrNull.
     * Because runCatching is inline, each `return null` leaves readProcessStats itself.
     */
    fun readProcessStats(): CpuStats? {
        return runCatching {
            val numOfCores = Os.sysconf(OsConstants._SC_NPROCESSORS_CONF)
            val clockSpeedHz = Os.sysconf(OsConstants._SC_CLK_TCK)

            val stats = BufferedReader(FileReader("/proc/self/stat"))
                .use { it.lineSequence().toList() }
                .joinToString("\n")
                .split(" ")

            // Fields of /proc/self/stat: utime, stime, cutime, cstime at 13..16, starttime at 21
            val startTime = stats[21].toULongOrNull() ?: return null
            // Indices are zero-based after the split, so subList(13, 17) yields exactly four
            // elements for the destructuring.
            val (utime, stime, cutime, cstime) = stats.subList(13, 17)

            CpuStats(
                numOfCores,
                clockSpeedHz,
                utime.toULongOrNull() ?: return null,
                stime.toULongOrNull() ?: return null,
                cutime.toULongOrNull() ?: return null,
                cstime.toULongOrNull() ?: return null,
                startTime
            )
        }.getOrNull()
    }

    /**
     * The capacity property is a whole percent, so a round that drains less than one percent
     * reports a drop of 0.
     */
    fun getBatteryLevel(): Int {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    suspend fun measure() {
        // Pairs are (uuid, name). Names with no stored collection or no uuid are dropped, so if
        // none match, every round times an empty loop.
        val namesToIds = COLLECTION_NAMES
            .mapNotNull { collectionName ->
                collectionDao.fetchCollectionByName(collectionName)?.uuid?.let {
                    it to collectionName
                }
            }

        // List's init lambda is inline, so the suspend calls run sequentially here, one round
        // after another.
        val android = List(20) {
            lateinit var coroutineJob: Job
            val averageMemoryUsagePercentage = mutableListOf<Double>()
            val runtime = Runtime.getRuntime()
            // The sampler runs alongside the timed work, adding one sample per second until it
            // is cancelled; coroutineScope yields this round's vitals.
            coroutineScope {
                // UNDISPATCHED runs the sampler up to its first delay before the work starts, so
                // the list holds at least one sample and the later average never divides by zero.
                coroutineJob = launch(start = CoroutineStart.UNDISPATCHED) {
                    while (true) {
                        val used: Double = (runtime.totalMemory() - runtime.freeMemory()).toDouble()
                        val total: Double = runtime.totalMemory().toDouble()
                        // The percentage is of the current heap size, not the maximum: 30 MB used
                        // of a 120 MB heap gives 25.0.
                        val percentage = (used / total) * 100L
                        averageMemoryUsagePercentage.add(percentage)
                        delay(1_000L)
                    }
                }

                val cpuStart = readProcessStats()

                val beforeBattery = getBatteryLevel()
                // Wall-clock milliseconds covering only the snapshot loop, not the stats and
                // battery reads.
                val before = System.currentTimeMillis()
                namesToIds.forEach { collectionNamePair ->
                    mapSnapshotGenerator.getCollectionMapSnapshot(collectionId = collectionNamePair.first, collectionName = collectionNamePair.second)
                }
                val timeTaken = System.currentTimeMillis() - before
                val afterBattery = getBatteryLevel()

                val cpuEnd = readProcessStats()
                // coroutineScope waits for its children, so without this cancel the endless
                // sampler would keep the round from returning. Joining also ensures no sample is
                // added while the list is averaged below.
                coroutineJob.cancelAndJoin()

                // If either read failed, the round counts as 0.0, which pulls the averages and
                // minimum down.
                val relativeAverageCpuUsagePercentage: Double =
                    if (cpuStart != null && cpuEnd != null) {
                        cpuStart.usagePercentSince(cpuEnd)
                    } else {
                        0.0
                    }

                AndroidVitals(
                    relativeAverageCpuUsage = relativeAverageCpuUsagePercentage,
                    averageMemoryUsage = (averageMemoryUsagePercentage.sum() / averageMemoryUsagePercentage.size),
                    batteryPercentageDrop = beforeBattery - afterBattery,
                    totalTime = timeTaken
                )
            }
        }

        // android always has 20 entries, so the divisions are safe and the OrNull fallbacks are
        // not reached. For example, round times summing to 4000 ms average to 200.0.
        val averageTime = android.sumOf { it.totalTime }.toDouble() / android.size
        val maxTime = android.maxOfOrNull { it.totalTime } ?: 0L
        val minTime = android.minOfOrNull { it.totalTime } ?: 0L

        val averageCpuUsage = android.sumOf { it.relativeAverageCpuUsage } / android.size
        val maxCpuUsage = android.maxByOrNull { it.relativeAverageCpuUsage }?.relativeAverageCpuUsage ?: 0.0
        val minCpuUsage = android.minByOrNull { it.relativeAverageCpuUsage }?.relativeAverageCpuUsage ?: 0.0

        val averageMemoryUsage = android.sumOf { it.averageMemoryUsage } / android.size
        val maxMemoryUsage = android.maxByOrNull { it.averageMemoryUsage }?.averageMemoryUsage ?: 0.0
        val minMemoryUsage = android.minByOrNull { it.averageMemoryUsage }?.averageMemoryUsage ?: 0.0

        val averageBatteryUsage = android.sumOf { it.batteryPercentageDrop }.toDouble() / android.size
        val maxBatteryUsage = android.maxOfOrNull { it.batteryPercentageDrop } ?: 0
        val minBatteryUsage = android.minOfOrNull { it.batteryPercentageDrop } ?: 0

        println("Map snapshot generator tester average time = $averageTime")
        println("Map snapshot generator tester max time = $maxTime")
        println("Map snapshot generator tester min time = $minTime")
        println("Map snapshot generator tester average cpu usage = $averageCpuUsage")
        println("Map snapshot generator tester max cpu usage = $maxCpuUsage")
        println("Map snapshot generator tester min cpu usage = $minCpuUsage")
        println("Map snapshot generator tester average memory usage = $averageMemoryUsage")
        println("Map snapshot generator tester max memory usage = $maxMemoryUsage")
        println("Map snapshot generator tester min memory usage = $minMemoryUsage")

        // Each row is "key,value". Time figures are only printed, and battery figures are only
        // written here.
        writeToMediaStore("usages.csv") { writer ->
            writer.write(
                "avg_cpu_usage," + averageCpuUsage + "\n" +
                "min_cpu_usage," + minCpuUsage + "\n" +
                "max_cpu_usage," + maxCpuUsage + "\n" +
                "avg_mem_usage," + averageMemoryUsage + "\n" +
                "min_mem_usage," + minMemoryUsage + "\n" +
                "max_mem_usage," + maxMemoryUsage + "\n" +
                "avg_battery_usage," + averageBatteryUsage + "\n" +
                "min_battery_usage," + minBatteryUsage + "\n" +
                "max_battery_usage," + maxBatteryUsage + "\n"
            )
            // writeToMediaStore closes only the underlying stream, not this writer, so this flush
            // is what pushes the buffered text out.
            writer.flush()
        }
    }

    /**
     * Creates the entry with IS_PENDING set to 1, hands a UTF-8 writer to writeBlock, then sets
     * the flag back to 0. If insert returns null, nothing is written.
     */
    fun writeToMediaStore(fileName: String, writeBlock: (writer: OutputStreamWriter) -> Unit) {
        val resolver = context.contentResolver;
        val collection = MediaStore.Files.getContentUri("external_primary")
        val dir = File(Environment.DIRECTORY_DOCUMENTS, "Explore")
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            // RELATIVE_PATH takes the directory with a trailing separator, here
            // Documents/Explore/.
            put(MediaStore.MediaColumns.RELATIVE_PATH, dir.toString() + File.separator)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }

        val uri = resolver.insert(collection, contentValues)
            ?: return /* Uri was null. */

        resolver.openOutputStream(uri).use {
            val writer = it?.let { OutputStreamWriter(it, Charsets.UTF_8) }
            // If openOutputStream gave no stream, the block is skipped, but the entry is still
            // un-pended below.
            if (writer != null) {
                writeBlock(writer);
            }
            with (contentValues) {
                clear()
                // This clears the pending flag set at insert, so the finished file is published
                // under its display name.
                put(MediaStore.Audio.Media.IS_PENDING, 0)
            }
            context.contentResolver.update(uri, contentValues, null, null)
        }
    }

    companion object {
        /**
         * Names are looked up in this order, and each one that resolves is snapshotted once per
         * round.
         */
        private val COLLECTION_NAMES = arrayOf(
            "alpha200i",
            "FENIX6",
            "mini2",
            "instinct2",
            "instinct",
            "Montana 700i",
            "Tactix7",
            "testttt",
            "bigcollection",
            "firstcollection",
            "secondcollection",
            "66SR",
            "!!-0a",
            "Reghin_Running"
        )
    }
}
