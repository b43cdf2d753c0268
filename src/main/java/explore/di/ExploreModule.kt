/*
 * Builds the networking graph. An OkHttpClientFactory is configured with the user agent, timeout,
 * instrumentation and ExploreOkHttpConfig, and three OkHttpClient variants are made from it. One
 * Moshi configuration is assembled from a fixed set of contributors, and there is one service
 * factory per backend. Most service factories get their client as a dagger.Lazy wrapped in
 * OkHttpCallFactory, so the OkHttpClient is built at the first request rather than when the
 * factory is created. Each factory receives the shared HttpMoshiConfig alongside its client.
 */
package explore.di

import account.AccountMoshiContributor
import account.ExploreAccountService2
import account.service.AccountMoshiConfig
import account.service.GarminAccountService
import android.content.Context
import android.content.res.Resources
import android.os.Looper
import app.jalvivio.AzureImageApi
import app.jalvivio.AzureMoshiConfig
import app.connectapi.ConnectApiService
import app.geolocation.GeoLocationService
import app.geolocation.MoshiAdapterModule
import app.here.HereJsonAdapters
import app.here.HereService
import app.useragent.AppUserAgent
import app.talbetra.SyncModelMoshiAdapters
import app.talbetra.SyncMoshiAdapters
import app.talbetra.V1SyncClient
import blacklist.BlacklistService
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import device.update.UpdateMoshiRegistrar
import com.garmin.android.apps.explore.R
import explore.sync2.ExploreRegionService
import explore.sync2.SyncInfoMoshiConfig
import geo.search.BaiduFindService
import geo.search.HereMoshiAdapters
import httpclient.ErrorMessageProvider
import httpclient.HttpMoshiConfig
import httpclient.Instrumentation
import httpclient.MoshiContributor
import httpclient.OkHttpClientFactory
import httpclient.TimeoutConfig
import java.util.concurrent.TimeUnit
import logging.Logger2
import mapdownload.api.MapDownloadApi
import mapdownload.api.MapDownloadMoshiConfig
import oauth.DeviceOauthService
import oauth.V1TokenService
import okhttp3.OkHttpClient

/**
 * Provides the HTTP clients, Moshi setup and service factories.
 */
internal object ExploreModule {
    /**
     * Wraps the context and the token source into the OS delegate that createOkHttpClientFactory
     * later hands to OkHttpClientFactory.
     */
    @JvmStatic
    fun createAndroidOkHttpFactoryDelegate(
        context: Context,
        exploreAccessTokenRetriever: ErrorMessageProvider
    ): ExploreOkHttpConfig {
        return ExploreOkHttpConfig(context, exploreAccessTokenRetriever)
    }

    @JvmStatic
    fun provideMapDownloadFactory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): AzureImageApi.AzureImageApiProvider {
        // Like most factories below, this one defers the client: OkHttpCallFactory calls get() on
        // the Lazy only when a request is made.
        return AzureImageApi.AzureImageApiProvider(httpClientMoshi, OkHttpCallFactory(okHttpClient))
    }

    @JvmStatic
    fun provideNdDownloadFactory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): BaiduFindService.BaiduFindServiceFactory {
        return BaiduFindService.BaiduFindServiceFactory(httpClientMoshi, OkHttpCallFactory(okHttpClient))
    }

    /**
     * Uses the default client settings. The main-thread check only logs a message, so construction
     * still runs on whichever thread asks.
     */
    @JvmStatic
    fun provideMapDownloadHttpClient(
        okHttpClientFactory: OkHttpClientFactory
    ): OkHttpClient {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger2.log("Map Download HTTP client initialized on main thread.")
        }
        return okHttpClientFactory.createDefaultClient()
    }

    @JvmStatic
    fun provideContributors(): Set<MoshiContributor> {
        // Eleven contributor instances; setOf keeps this insertion order when the set is iterated.
        return setOf(
            AzureMoshiConfig(),
            HereMoshiAdapters(),
            AccountMoshiContributor(),
            AccountMoshiConfig(),
            MoshiAdapterModule(),
            HereJsonAdapters(),
            MapDownloadMoshiConfig(),
            UpdateMoshiRegistrar(),
            SyncInfoMoshiConfig(),
            SyncModelMoshiAdapters(),
            SyncMoshiAdapters()
        )
    }

    @JvmStatic
    fun provideHdFactory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): ConnectApiService.Factory {
        // Unlike its siblings, this factory gets a lambda calling okHttpClient.get(), so the
        // client is resolved whenever ConnectApiService.Factory invokes it.
        return ConnectApiService.Factory(httpClientMoshi) { okHttpClient.get() }
    }

    @JvmStatic
    fun provideIdDownloadFactory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): DeviceOauthService.DeviceOauthServiceFactory {
        // Receives the dagger.Lazy itself rather than an OkHttpCallFactory, which leaves the
        // timing of get() to DeviceOauthServiceFactory.
        return DeviceOauthService.DeviceOauthServiceFactory(httpClientMoshi, okHttpClient)
    }

    @JvmStatic
    fun provideGdFactory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): ExploreAccountService2.ServiceFactory {
        return ExploreAccountService2.ServiceFactory(
            httpClientMoshi,
            OkHttpCallFactory(okHttpClient)
        )
    }

    @JvmStatic
    fun provideMfFactory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): MapDownloadApi.MapDownloadApiFactory {
        return MapDownloadApi.MapDownloadApiFactory(
            httpClientMoshi, OkHttpCallFactory(
                okHttpClient
            )
        )
    }

    @JvmStatic
    fun provideRfFactory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): ExploreRegionService.ServiceFactory {
        return ExploreRegionService.ServiceFactory(httpClientMoshi, OkHttpCallFactory(okHttpClient))
    }

    @JvmStatic
    fun provideQ8Factory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): GarminAccountService.ServiceFactory {
        return GarminAccountService.ServiceFactory(httpClientMoshi, OkHttpCallFactory(okHttpClient))
    }

    @JvmStatic
    fun provideEkFactory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): BlacklistService.BlacklistServiceFactory {
        return BlacklistService.BlacklistServiceFactory(httpClientMoshi, OkHttpCallFactory(okHttpClient))
    }

    @JvmStatic
    fun provideLgFactory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): GeoLocationService.GeoLocationServiceFactory {
        return GeoLocationService.GeoLocationServiceFactory(httpClientMoshi, OkHttpCallFactory(okHttpClient))
    }

    @JvmStatic
    fun provideDfFactory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): HereService.Factory {
        return HereService.Factory(httpClientMoshi, OkHttpCallFactory(okHttpClient))
    }

    @JvmStatic
    fun provideHttpClientConfiguration(): TimeoutConfig {
        // 35 seconds converted to milliseconds gives 35,000, the value TimeoutConfig receives.
        return TimeoutConfig(TimeUnit.SECONDS.toMillis(35))
    }

    @JvmStatic
    fun provideHttpClientMoshi(contributors: Set<MoshiContributor>): HttpMoshiConfig {
        // toList follows the set's iteration order, so contributors reach HttpMoshiConfig.create
        // in whatever order the injected set has.
        return HttpMoshiConfig.create(contributors.toList())
    }

    @JvmStatic
    fun provideOkHttpClient(
        okHttpClientFactory: OkHttpClientFactory
    ): OkHttpClient {
        // Uses the long-timeout client settings. As above, a build on the main thread is logged,
        // not stopped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger2.log("Map Download HTTP client initialized on main thread.")
        }
        return okHttpClientFactory.createLongTimeoutClient()
    }

    @JvmStatic
    fun provideIdSearchFactory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): V1TokenService.V1TokenServiceFactory {
        return V1TokenService.V1TokenServiceFactory(httpClientMoshi, OkHttpCallFactory(okHttpClient))
    }

    @JvmStatic
    fun provideHttpClient(
        okHttpClientFactory: OkHttpClientFactory
    ): OkHttpClient {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger2.log("HTTP client initialized on main thread.")
        }
        // Uses the millisecond-configured client settings. A main-thread build is again only
        // logged.
        return okHttpClientFactory.createMillisClient()
    }

    @JvmStatic
    fun createOkHttpClientFactory(
        context: Context,
        androidOkHttpClientFactoryOsDelegate: ExploreOkHttpConfig,
        okHttpClientInstrumentation: Instrumentation,
        httpClientConfiguration: TimeoutConfig
    ): OkHttpClientFactory {
        // Two strings are derived from the context: the full user agent and a shorter app
        // identifier. Both go to the factory together with the OS delegate, the instrumentation
        // and the timeout.
        val userAgent = AppUserAgent.buildUserAgent(context)
        val shortUserAgent = AppUserAgent.getAppIdentifier(context)
        return OkHttpClientFactory(
            androidOkHttpClientFactoryOsDelegate,
            okHttpClientInstrumentation,
            httpClientConfiguration,
            userAgent,
            shortUserAgent
        )
    }

    @JvmStatic
    fun providePicasso(context: Context, resources: Resources, okHttpClient: dagger.Lazy<OkHttpClient>): Picasso {
        // The downloader goes through OkHttpCallFactoryAdapter, so the client is taken from the
        // Lazy only when Picasso first downloads. Debug indicators follow the
        // picasso_indicators_enabled boolean resource.
        return Picasso.Builder(context)
            .downloader(OkHttp3Downloader(OkHttpCallFactoryAdapter(okHttpClient)))
            .indicatorsEnabled(resources.getBoolean(R.bool.picasso_indicators_enabled))
            .build()
    }

    @JvmStatic
    fun provideTfFactory(
        httpClientMoshi: HttpMoshiConfig,
        okHttpClient: dagger.Lazy<OkHttpClient>
    ): V1SyncClient.V1SyncClientFactory {
        return V1SyncClient.V1SyncClientFactory(httpClientMoshi, OkHttpCallFactory(okHttpClient))
    }
}
