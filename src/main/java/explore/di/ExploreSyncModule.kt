package explore.di

import app.pairing.DefaultPointNameProvider
import app.talbetra.WebSyncService
import com.garmin.explore.sync.json.ExploreSyncServiceFactoryImpl
import httpclient.HttpMoshiConfig
import httpclient.MoshiContributor
import okhttp3.OkHttpClient
import sync2.SyncMoshiModule

internal object ExploreSyncModule {
    @JvmStatic
    fun createExploreSyncService(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: xr.a_2<OkHttpClient>,
        defaultPointNameProvider: DefaultPointNameProvider
    ): WebSyncService.Factory {
        return ExploreSyncServiceFactoryImpl(
            httpClientMoshi = httpClientMoshi,
            okHttpClient = okHttpClient,
            defaultPointName = defaultPointNameProvider.defaultPointName
        )
    }

    @JvmStatic
    fun provideMoshiContributor() : MoshiContributor {
        return SyncMoshiModule()
    }
}
