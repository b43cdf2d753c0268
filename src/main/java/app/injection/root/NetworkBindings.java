package app.injection.root;

import account.ExploreAccountService2;
import account.service.GarminAccountService;
import android.content.Context;
import app.geolocation.GeoLocationService;
import explore.di.ExploreModule;
import explore.sync2.ExploreRegionService;
import httpclient.ErrorMessageProvider;
import httpclient.HttpMoshiConfig;
import httpclient.OkHttpClientFactory;
import oauth.V1TokenService;
import okhttp3.OkHttpClient;
import vallavex.HttpClientConfigFactory;

/**
 * The HTTP clients and the factories of the web services that the account and the start reach. The clients are
 * built on first use; the error messages of failed requests come from the access token retriever.
 */
final class NetworkBindings {
  final ut.a_2<HttpMoshiConfig> httpMoshiConfig;
  final ut.a_2<OkHttpClientFactory> okHttpClientFactory;
  final ut.a_2<OkHttpClient> httpClient;
  final ut.a_2<OkHttpClient> longTimeoutHttpClient;
  final ut.a_2<ExploreRegionService.ServiceFactory> regionServiceFactory;
  final ut.a_2<ExploreAccountService2.ServiceFactory> exploreAccountServiceFactory;
  final ut.a_2<GarminAccountService.ServiceFactory> garminAccountServiceFactory;
  final ut.a_2<V1TokenService.V1TokenServiceFactory> v1TokenServiceFactory;
  final ut.a_2<GeoLocationService.GeoLocationServiceFactory> geoLocationServiceFactory;

  NetworkBindings(ut.a_2<Context> context, ut.a_2<ErrorMessageProvider> errorMessageProvider) {
    httpMoshiConfig = Providers.singleton(() -> ExploreModule.provideHttpClientMoshi(ExploreModule.provideContributors()));
    okHttpClientFactory = Providers.singleton(() -> ExploreModule.createOkHttpClientFactory(
        context.get(),
        ExploreModule.createAndroidOkHttpFactoryDelegate(context.get(), errorMessageProvider.get()),
        HttpClientConfigFactory.provideHttpClientConfig(),
        ExploreModule.provideHttpClientConfiguration()));
    httpClient = Providers.singleton(() -> ExploreModule.provideHttpClient(okHttpClientFactory.get()));
    longTimeoutHttpClient = Providers.singleton(() -> ExploreModule.provideOkHttpClient(okHttpClientFactory.get()));
    regionServiceFactory = Providers.singleton(
        () -> ExploreModule.provideRfFactory(httpMoshiConfig.get(), httpClient::get));
    exploreAccountServiceFactory = Providers.singleton(
        () -> ExploreModule.provideGdFactory(httpMoshiConfig.get(), httpClient::get));
    garminAccountServiceFactory = Providers.singleton(
        () -> ExploreModule.provideQ8Factory(httpMoshiConfig.get(), httpClient::get));
    v1TokenServiceFactory = Providers.singleton(
        () -> ExploreModule.provideIdSearchFactory(httpMoshiConfig.get(), httpClient::get));
    geoLocationServiceFactory = Providers.singleton(
        () -> ExploreModule.provideLgFactory(httpMoshiConfig.get(), httpClient::get));
  }
}
