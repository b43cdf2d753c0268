/*
 * Builds WebV1SyncService instances from five collaborators: an ImeiHistoryStore, a WebSyncStore,
 * an access token retriever, a region service factory and a V1 sync client factory. The
 * constructor or create stores one provider for each. get() resolves all of them in that order and
 * passes the results to newInstance, so each call constructs a separate service. Callers holding
 * the values themselves can use newInstance directly.
 */
package app.factory;

import dagger.internal.Factory;

import com.garmin.account.AccountManager;
import com.garmin.explore.sync.messages.WebV1SyncService;

import app.sync4.ImeiHistoryStore;
import app.sync4.WebSyncStore;
import app.talbetra.V1SyncClient;
import explore.sync2.ExploreRegionService;

import javax.inject.Provider;

public final class WebV1SyncServiceFactory implements Factory<WebV1SyncService> {
  public final Provider<ImeiHistoryStore> imeiHistoryStoreProvider;

  public final Provider<WebSyncStore> webSyncStoreProvider;

  /**
   * Its type is the AccountManager.ExploreAccessTokenRetriever nested type, which the service
   * receives as its third argument.
   */
  public final Provider<AccountManager.ExploreAccessTokenRetriever> retrieverProvider;

  /**
   * Provides a factory rather than the region service itself, so the WebV1SyncService receives the
   * means to create that service, not a ready instance.
   */
  public final Provider<ExploreRegionService.ServiceFactory> serviceFactoryProvider;

  /**
   * Like serviceFactoryProvider, this yields a factory, so the V1SyncClient itself is made inside
   * the service, not here.
   */
  public final Provider<V1SyncClient.V1SyncClientFactory> syncClientFactoryProvider;

  public WebV1SyncServiceFactory(Provider<ImeiHistoryStore> imeiHistoryStoreProvider,
      Provider<WebSyncStore> webSyncStoreProvider,
      Provider<AccountManager.ExploreAccessTokenRetriever> retrieverProvider,
      Provider<ExploreRegionService.ServiceFactory> serviceFactoryProvider,
      Provider<V1SyncClient.V1SyncClientFactory> syncClientFactoryProvider) {
    this.imeiHistoryStoreProvider = imeiHistoryStoreProvider;
    this.webSyncStoreProvider = webSyncStoreProvider;
    this.retrieverProvider = retrieverProvider;
    this.serviceFactoryProvider = serviceFactoryProvider;
    this.syncClientFactoryProvider = syncClientFactoryProvider;
  }

  public static WebV1SyncServiceFactory create(Provider<ImeiHistoryStore> imeiHistoryStoreProvider,
      Provider<WebSyncStore> webSyncStoreProvider,
      Provider<AccountManager.ExploreAccessTokenRetriever> retrieverProvider,
      Provider<ExploreRegionService.ServiceFactory> serviceFactoryProvider,
      Provider<V1SyncClient.V1SyncClientFactory> syncClientFactoryProvider) {
    return new WebV1SyncServiceFactory(imeiHistoryStoreProvider, webSyncStoreProvider, retrieverProvider, serviceFactoryProvider, syncClientFactoryProvider);
  }

  public static WebV1SyncService newInstance(ImeiHistoryStore imeiHistoryStore,
      WebSyncStore webSyncStore, AccountManager.ExploreAccessTokenRetriever retriever,
      ExploreRegionService.ServiceFactory serviceFactory,
      V1SyncClient.V1SyncClientFactory syncClientFactory) {
    // Argument order mirrors the WebV1SyncService constructor; each parameter has a distinct type,
    // so a mismatch would show up at compile time.
    return new WebV1SyncService(imeiHistoryStore, webSyncStore, retriever, serviceFactory, syncClientFactory);
  }

  @Override
  public WebV1SyncService get() {
    // Five provider lookups happen on every call, one each, left to right; none of the results are
    // cached by this factory.
    return newInstance(imeiHistoryStoreProvider.get(), webSyncStoreProvider.get(), retrieverProvider.get(), serviceFactoryProvider.get(), syncClientFactoryProvider.get());
  }
}
