/*
 * Stores analytic events as one JSON file each in a private app directory and reads them back in
 * size-limited batches. loadCachedEvents walks the directory, deletes files older than the age
 * limit, parses the rest with Gson and deletes any file it cannot parse. Each returned CachedEvent
 * keeps its source file, so deleteEvents can remove exactly those files once the caller has
 * handled them. Reading does not remove valid files, so an event is returned again on every load
 * until deleteEvents is called for it.
 */
package com.garmin.net.omtanalytics.impl.localcache

import android.content.Context
import app.analytics.GenericAnalyticEvent
import com.google.gson.Gson
import org.slf4j.LoggerFactory
import java.io.File

internal class LocalCache {

    /**
     * Pairs a parsed event with the file it came from, which is the handle later used to delete
     * it.
     */
    data class CachedEvent(val file: File, val event: GenericAnalyticEvent)

    companion object {
        private val LOGGER by lazy { LoggerFactory.getLogger("OMT#LocalCache") }

        // 14 days in milliseconds
        private const val MAX_FILE_AGE = 86400L * 14 * 1_000

        fun getCacheDir(ctx: Context) = ctx.getDir("OMT_ANALYTICS_DIR", Context.MODE_PRIVATE)

        /**
         * Reads events until the next file would push the total past maxBytesToRead; with a limit
         * of 100 and files of 40, 50 and 30 bytes, the first two are returned and the loop stops
         * at the third. Stale and unparsable files are removed and add nothing to the total. Order
         * follows listFiles, which is unspecified.
         */
        fun loadCachedEvents(appContext: Context, maxBytesToRead: Int): List<CachedEvent> {
            val cacheDir = LocalCache.getCacheDir(appContext)
            val eventFiles = cacheDir.listFiles()

            // listFiles returns null on an I/O error or when the path is not a directory; both are
            // handled like an empty directory.
            if (eventFiles.isNullOrEmpty()) {
                return emptyList()
            }

            val result = ArrayList<CachedEvent>()
            val gson = Gson()
            var totalBytesToRead = 0
            for (file in eventFiles) {
                if (totalBytesToRead + file.length() > maxBytesToRead) {
                    break
                }

                val fileAge = System.currentTimeMillis() - file.lastModified()
                if (fileAge > MAX_FILE_AGE) {
                    deleteStaleFile(file)
                } else {
                    val fileBytes = file.readBytes()
                    val cachedEvent = parseCachedEvent(file, fileBytes, gson)
                    if (cachedEvent != null) {
                        result.add(cachedEvent)
                        totalBytesToRead += fileBytes.size
                    }
                }
            }

            return result
        }

        private fun parseCachedEvent(file: File, fileBytes: ByteArray, gson: Gson): CachedEvent? {
            val json = parseEvent(fileBytes, gson)

            return if (json != null) {
                CachedEvent(file, json)

            } else {
                LOGGER.error("failed to parse [${file.absolutePath}], deleting...")
                if (!file.deleteRecursively()) {
                    LOGGER.error("failed to delete [${file.absolutePath}]")
                }
                null
            }
        }

        private fun parseEvent(fileBytes: ByteArray, gson: Gson): GenericAnalyticEvent? {
            return try {
                val jsonString = fileBytes.toString(Charsets.UTF_8)
                return gson.fromJson(jsonString, GenericAnalyticEvent::class.java)

            } catch (e: Exception) {
                LOGGER.error("parse", e)
                null
            }
        }

        private fun deleteStaleFile(file: File) {
            try {
                file.delete()
                LOGGER.debug("deleted stale file [${file.absolutePath}]")
            } catch (e: Exception) {
                LOGGER.error("error deleting stale file [${file.absolutePath}]", e)
            }
        }

        fun deleteEvents(caches: List<CachedEvent>) {
            val cachedEventFiles = caches.map(CachedEvent::file)
            deleteCachedEventFiles(cachedEventFiles)
        }

        private fun deleteCachedEventFiles(eventFiles: List<File>) {
            for (file in eventFiles) {
                try {
                    if (!file.exists()) {
                        LOGGER.error("file [${file.absolutePath}] cannot be deleted because it doesn't exist")
                    } else if (!file.delete()) {
                        LOGGER.error("failed to delete [${file.absolutePath}]")
                    }
                } catch (e: Exception) {
                    LOGGER.error("failed to delete [${file.absolutePath}]", e)
                }
            }
        }
    }
}
