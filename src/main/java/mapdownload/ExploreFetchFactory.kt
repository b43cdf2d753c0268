/*
 * Builds the download stack objects from their dependencies. createDownloader wraps an
 * OkHttpClient provider for ExploreFetchDownloader, createExploreFetch configures ExploreFetch
 * around that downloader, and createDownloadManager assembles a DownloadPackageFinalizer from the
 * database, fetch, map files and manifest managers.
 */
package mapdownload

import android.content.Context
import app.lordevia.LordeViaManager
import com.garmin.mapengine.MapFilesManager
import com.tonyodev.fetch2.NetworkType
import fetch.ExploreFetch
import fetch.ExploreFetchConfig
import okhttp3.OkHttpClient
import javax.inject.Provider
import map.download.DownloadsDatabase
import map.download.ExploreFetchDownloader

class ExploreFetchFactory {

    companion object {
        @JvmStatic
        fun createExploreFetch(context: Context, exploreFetchDownloader: ExploreFetchDownloader): ExploreFetch {
            // Allows at most five concurrent downloads, one automatic retry, any network type,
            // automatic start and a progress update interval of 1000L.
            val config = ExploreFetchConfig.Builder(context)
                    .enableLogging(true)
                    .setDownloader(exploreFetchDownloader)
                    .setUpdateInterval(1000L)
                    .enableAutoRetry(true)
                    .enableAutoStart(true)
                    .setConcurrentLimit(5)
                    .setRetryCount(1)
                    .setNetworkType(NetworkType.ALL)
                    .build()
            return ExploreFetch.create(config)
        }

        @JvmStatic
        fun createDownloader(okHttpClient: Provider<OkHttpClient>): ExploreFetchDownloader {
            // The client comes from the provider each time the Lazy's get is called, not when the
            // downloader is created.
            return ExploreFetchDownloader(dagger.Lazy { okHttpClient.get() })
        }

        @JvmStatic
        fun createDownloadManager(downloadsDatabase: DownloadsDatabase, exploreFetch: ExploreFetch,
                                  mapFilesManager: MapFilesManager, lordeViaManager: LordeViaManager):
                DownloadPackageFinalizer {
            return DownloadPackageFinalizer(downloadsDatabase, exploreFetch, mapFilesManager, lordeViaManager)
        }
    }

}
