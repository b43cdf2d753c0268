package app.diskcache

import android.os.StatFs
import dx.u0_2
import java.io.Closeable
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toOkioPath

/**
 * A cache that uses the file system for storage. Each cache entry has a key, metadata, and data.
 */
interface DiskCache {

    /**
     * The underlying file system used to read and write cache contents.
     */
    val fileSystem: FileSystem

    /**
     * Returns the snapshot associated with [key] or null if it doesn't exist.
     * The caller must close the returned snapshot to release its resources.
     */
    operator fun get(key: String): Snapshot?

    /**
     * Returns an editor for [key] or null if none is available.
     */
    fun edit(key: String): Editor?

    interface Snapshot : Closeable {

        /** The file containing the cache entry's metadata. */
        val metadata: Path

        /** The file containing the cache entry's data. */
        val data: Path

        /** Returns an editor for this snapshot's entry or null. */
        fun openEditor(): Editor?
    }

    interface Editor {

        /** The file containing the cache entry's metadata. */
        val metadata: Path

        /** The file containing the cache entry's data. */
        val data: Path

        /** Returns a [Snapshot] for this entry or null. */
        fun openSnapshot(): Snapshot?

        /** Aborts this edit. */
        fun abort()
    }

    class Builder {
        private var directory: Path? = null
        /**
         * These bound the percentage-based size: maxSizePercent of the volume is clamped into this
         * range.
         */
        private var minSizeBytes = 10L * 1024 * 1024 // 10 MB
        private var maxSizeBytes = 250L * 1024 * 1024 // 250 MB
        private var maxSizePercent = 0.02 // 2%
        private var sizeBytes = 0L
        private var fileSystem: FileSystem = FileSystem.SYSTEM
        private var cleanupDispatcher: CoroutineDispatcher = u0_2.b()

        /** Specify the path to the directory where cache entries should be read/written. */
        fun setDirectory(directory: File) = setDirectoryPath(directory.toOkioPath())

        /** Specify the path to the directory where cache entries should be read/written. */
        fun setDirectoryPath(directory: Path) = apply {
            this.directory = directory
        }

        /** Build the disk cache. */
        fun build(): DiskCache {
            // Throws IllegalStateException if no directory was set before build.
            val directory =
                checkNotNull(directory) { "directory == null" }
            // With a positive maxSizePercent the limit scales with the volume holding directory.
            // 64 GiB × 0.02 is about 1.37 GB and clamps to 250 MB. A 256 MB volume gives about 5.4
            // MB and rises to 10 MB.
            val maxSize = if (maxSizePercent > 0) {
                try {
                    val stats = StatFs(directory.toFile().absolutePath)
                    (maxSizePercent * stats.blockCountLong * stats.blockSizeLong).toLong()
                        .coerceIn(minSizeBytes, maxSizeBytes)
                } catch (e: Exception) {
                    // If StatFs throws, the cache uses the 10 MB minimum rather than failing
                    // build.
                    minSizeBytes
                }
            } else {
                // A non-positive percent uses the fixed sizeBytes instead.
                sizeBytes
            }
            return FileDiskCache(
                maxSize = maxSize,
                directory = directory,
                fileSystem = fileSystem,
                cleanupDispatcher = cleanupDispatcher,
            )
        }
    }

}
