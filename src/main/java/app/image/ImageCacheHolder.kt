package app.image

import android.content.Context
import app.diskcache.DiskCache

/**
 * Holder for a disk image cache.
 *
 * This class holds a single DiskCache instance, created on first use.
 */
object ImageCacheHolder {
    /**
     * Null until the first getCache call, after which it always holds that first cache, so later
     * contexts are ignored.
     */
    private var cache: DiskCache? = null

    /**
     * Gets the disk cache.
     *
     * @param context The context used to locate the cache directory.
     * @return The DiskCache instance.
     */
    @Synchronized
    fun getCache(context: Context): DiskCache {
        // @Synchronized makes the null check and store atomic, so concurrent first calls build
        // only one DiskCache.
        return cache ?: DiskCache.Builder()
            .setDirectory(AndroidStorage.getCacheDir(context).resolve("image_cache"))
            .build()
            .also { cache = it }
    }
}
