/*
 * Defines how a value of type T plus load options becomes a string cache key.
 */
package cachekey

import coil.request.Options

interface CacheKeyer<T : Any> {
    fun getCacheKey(data: T, options: Options): String
}
