/*
 * Builds cache keys for files from their path, optionally adding the last-modified time.
 */
package cachekey

import java.io.File
import coil.request.Options

class FileCacheKeyer(val addLastModifiedToKey: Boolean) : CacheKeyer<File> {
    override fun getCacheKey(data: File, options: Options) =
        when {
            // Adding the modification time yields a new key after the file is rewritten, e.g.
            // "/a/b.png:1700" becomes "/a/b.png:1800", so stale cached entries are not reused.
            addLastModifiedToKey -> data.path + ":" + data.lastModified()
            else -> data.path
        }
}
