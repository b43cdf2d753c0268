// Stand-in for the Fetch download library's configuration (the app names it fetch.ExploreFetchConfig); the library
// is not served by Maven Central. It holds what the stand-in engine fetch.ExploreFetch runs with.
package fetch

import android.content.Context
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2core.Downloader

class ExploreFetchConfig private constructor(
    val context: Context,
    val loggingEnabled: Boolean,
    val downloader: Downloader<*, *>?,
    val updateIntervalMillis: Long,
    val autoRetry: Boolean,
    val autoStart: Boolean,
    val concurrentLimit: Int,
    val retryCount: Int,
    val networkType: NetworkType
) {
    class Builder(context: Context) {
        private val context = context.applicationContext ?: context
        private var loggingEnabled = false
        private var downloader: Downloader<*, *>? = null
        private var updateIntervalMillis = 2000L
        private var autoRetry = false
        private var autoStart = true
        private var concurrentLimit = 1
        private var retryCount = 0
        private var networkType = NetworkType.ALL

        fun enableLogging(enabled: Boolean) = apply { loggingEnabled = enabled }

        fun setDownloader(downloader: Downloader<*, *>) = apply { this.downloader = downloader }

        fun setUpdateInterval(millis: Long) = apply { updateIntervalMillis = millis }

        fun enableAutoRetry(enabled: Boolean) = apply { autoRetry = enabled }

        fun enableAutoStart(enabled: Boolean) = apply { autoStart = enabled }

        fun setConcurrentLimit(limit: Int) = apply { concurrentLimit = limit }

        fun setRetryCount(count: Int) = apply { retryCount = count }

        fun setNetworkType(networkType: NetworkType) = apply { this.networkType = networkType }

        fun build() = ExploreFetchConfig(context, loggingEnabled, downloader, updateIntervalMillis, autoRetry, autoStart,
                concurrentLimit.coerceAtLeast(1), retryCount, networkType)
    }
}
