/*
 * Builds cache keys for URIs, using the full URI string and adding a configuration-dependent
 * suffix only for Android resource URIs.
 */
package cachekey

import android.content.ContentResolver
import android.net.Uri
import imageloading.LoadOptions
import app.image.UriUtils

class UriCacheKeyer : CacheKeyer<Uri> {
    override fun getCacheKey(data: Uri, options: LoadOptions) =
        when {
            // Resource URIs can resolve to different content under different device
            // configurations, so the key includes the current configuration to keep those results
            // apart.
            data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE -> {
                data.toString() + "-" + UriUtils.configurationKey(options.context.resources.configuration)
            }

            else -> {
                data.toString()
            }
        }
}
