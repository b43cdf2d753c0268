/*
 * Implements DiskCache on top of a DiskLruCache that keeps two values per entry, with metadata at
 * index 0, data at index 1 and a cache-wide version of 1. Keys reach the underlying cache only
 * after passing through hashKey. Snapshots and editors from the underlying cache are wrapped in
 * FileSnapshot and FileEditor, which can each open the other for the same entry.
 */
package app.diskcache

import coil.disk.DiskLruCache
import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString
import okio.FileSystem
import okio.Path

internal class FileDiskCache(
    val maxSize: Long,
    val directory: Path,
    override val fileSystem: FileSystem,
    cleanupDispatcher: CoroutineDispatcher,
) : DiskCache {

    /**
     * The valueCount of 2 matches the two index constants at the bottom of the file, which pick
     * the metadata and data paths inside each entry.
     */
    private val diskLruCache = DiskLruCache(
        fileSystem = fileSystem,
        directory = directory,
        cleanupDispatcher = cleanupDispatcher,
        maxSize = maxSize,
        appVersion = VERSION,
        valueCount = 2,
    )

    override fun get(key: String): DiskCache.Snapshot? {
        // A null result from the underlying call is returned as null; a non-null result is wrapped
        // in FileSnapshot.
        return diskLruCache.T(hashKey(key))?.let(::FileSnapshot)
    }

    override fun edit(key: String): DiskCache.Editor? {
        return diskLruCache.S(hashKey(key))?.let(::FileEditor)
    }

    /**
     * Both get and edit go through this, so a raw key maps to the same entry name for reads and
     * writes.
     */
    private fun hashKey(key: String): String =
        ByteString.s.d(key).n0().C()

    private class FileSnapshot(
        private val snapshot: DiskLruCache.d_2
    ) : DiskCache.Snapshot {

        override val metadata: Path get() = snapshot.d(METADATA_INDEX)

        override val data: Path get() = snapshot.d(DATA_INDEX)

        override fun openEditor(): DiskCache.Editor? {
            return snapshot.b()?.let(::FileEditor)
        }

        override fun close() {
            snapshot.close()
        }
    }

    private class FileEditor(
        private val editor: DiskLruCache.b_2
    ) : DiskCache.Editor {

        override val metadata: Path get() = editor.f(METADATA_INDEX)

        override val data: Path get() = editor.f(DATA_INDEX)

        override fun openSnapshot(): DiskCache.Snapshot? {
            return editor.c()?.let(::FileSnapshot)
        }

        override fun abort() {
            editor.a()
        }
    }

    companion object
}

private const val METADATA_INDEX = 0
private const val DATA_INDEX = 1
private const val VERSION = 1
