/*
 * Closeable downloader contract with start, pause, retry, stop and cancel controls, state queries
 * and a network type setting.
 */
package app.download

import com.tonyodev.fetch2.NetworkType
import java.io.Closeable

interface Downloader2<T> : Closeable {
    fun pause()

    fun isRunning(): Boolean

    fun cancel()

    fun isPaused(): Boolean

    fun retry()

    fun start()

    fun stop()

    fun setNetworkType(networkType: NetworkType)
}
