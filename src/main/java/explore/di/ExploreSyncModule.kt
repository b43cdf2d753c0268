/*
 * Provides the sync service factory and the sync Moshi contributor. The factory receives the
 * shared Moshi config, a javax Provider of the OkHttpClient passed as its uncompressed client, and
 * the default point name.
 */
package explore.di

import app.pairing.DefaultPointNameProvider
import app.talbetra.WebSyncService
import com.garmin.explore.sync.json.ExploreSyncServiceFactoryImpl
import httpclient.HttpMoshiConfig
import httpclient.MoshiContributor
import okhttp3.OkHttpClient
import javax.inject.Provider
import sync2.SyncMoshiModule

internal object ExploreSyncModule {
    @JvmStatic
    fun createExploreSyncService(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: Provider<OkHttpClient>,
        defaultPointNameProvider: DefaultPointNameProvider
    ): WebSyncService.WebSyncServiceFactory {
        // defaultPointName is read once here, when the factory is created.
        return ExploreSyncServiceFactoryImpl(
            httpClientMoshi = httpClientMoshi,
            uncompressedOkHttpClient = okHttpClient,
            defaultPointName = defaultPointNameProvider.defaultPointName
        )
    }

    @JvmStatic
    fun provideMoshiContributor() : MoshiContributor {
        return SyncMoshiModule()
    }
}
