/*
 * Sets up nine providers in a fixed chain. A Moshi config and an OkHttp client factory sit at the
 * root, two clients are made by that factory, and five service factories each take the Moshi
 * config and a reference to the first client. The constructor only assigns providers and calls no
 * get(), so context and the error message provider are first read when the client factory is
 * built.
 */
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
  final javax.inject.Provider<HttpMoshiConfig> httpMoshiConfig;
  final javax.inject.Provider<OkHttpClientFactory> okHttpClientFactory;
  final javax.inject.Provider<OkHttpClient> httpClient;
  final javax.inject.Provider<OkHttpClient> longTimeoutHttpClient;
  final javax.inject.Provider<ExploreRegionService.ServiceFactory> regionServiceFactory;
  final javax.inject.Provider<ExploreAccountService2.ServiceFactory> exploreAccountServiceFactory;
  final javax.inject.Provider<GarminAccountService.ServiceFactory> garminAccountServiceFactory;
  final javax.inject.Provider<V1TokenService.V1TokenServiceFactory> v1TokenServiceFactory;
  final javax.inject.Provider<GeoLocationService.GeoLocationServiceFactory> geoLocationServiceFactory;

  NetworkBindings(javax.inject.Provider<Context> context, javax.inject.Provider<ErrorMessageProvider> errorMessageProvider) {
    httpMoshiConfig = Providers.singleton(() -> ExploreModule.provideHttpClientMoshi(ExploreModule.provideContributors()));
    // Reads context twice, once for the factory and once for its Android delegate; the delegate
    // also takes the error message provider's value.
    okHttpClientFactory = Providers.singleton(() -> ExploreModule.createOkHttpClientFactory(
        context.get(),
        ExploreModule.createAndroidOkHttpFactoryDelegate(context.get(), errorMessageProvider.get()),
        HttpClientConfigFactory.provideHttpClientConfig(),
        ExploreModule.provideHttpClientConfiguration()));
    httpClient = Providers.singleton(() -> ExploreModule.provideHttpClient(okHttpClientFactory.get()));
    // A second client from the same factory, made through provideOkHttpClient rather than
    // provideHttpClient.
    longTimeoutHttpClient = Providers.singleton(() -> ExploreModule.provideOkHttpClient(okHttpClientFactory.get()));
    // The factory is handed httpClient::get rather than a client, so building it does not itself
    // call httpClient.get(); the client is asked for only when the factory invokes that reference.
    // The four factories below are wired the same way, and httpClient must be assigned above them
    // because a blank final field cannot be read before assignment.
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
