/*
 * Dagger factory that builds a MobileAuthLifecycleObserver from eight dependencies: the Context,
 * the device sync service, two web-sync schedulers, the map download manager, the access-token
 * retriever, client credentials and the auth session manager. Every get() resolves all eight
 * providers in constructor-parameter order and hands the values to
 * AccountModule.createMobileAuthLifecycleObserver. No observer is cached in this class, so any
 * single-instance behavior would have to come from outside it. The constructor, create and the
 * static provide method all take their arguments in the same order.
 */
package app.injection;

import android.content.Context;
import account.service.ClientCredentials;
import authentication.MobileAuthLifecycleObserver;
import com.garmin.account.AccountManager;
import com.garmin.explore.sync.library.device.DeviceSyncService;
import map.download.ExploreMapDownloadManager;
import auth.AuthSessionManager;
import sync.InreachWebSyncWorker;
import sync.LibraryWebSyncWorker;

public final class MobileAuthLifecycleObserverFactory implements dagger.internal.Factory<MobileAuthLifecycleObserver> {
  public final javax.inject.Provider<Context> contextProvider;

  public final javax.inject.Provider<DeviceSyncService> deviceSyncServiceProvider;

  /**
   * Supplies the library sync scheduler nested in LibraryWebSyncWorker, which is passed third. The
   * field name says builder, but the type is a scheduler.
   */
  public final javax.inject.Provider<LibraryWebSyncWorker.LibrarySyncScheduler> libraryWorkerBuilderProvider;

  /**
   * Supplies the other web-sync scheduler, which is passed fourth. The two nested scheduler types
   * differ, so swapping it with the library one will not compile.
   */
  public final javax.inject.Provider<InreachWebSyncWorker.InreachWebSyncScheduler> inreachWorkerBuilderProvider;

  public final javax.inject.Provider<ExploreMapDownloadManager> mapDownloadManagerProvider;

  /**
   * Has the same type as the output of the token-retriever factory in this package, so that
   * factory can back this provider.
   */
  public final javax.inject.Provider<AccountManager.ExploreAccessTokenRetriever> tokenRetrieverProvider;

  public final javax.inject.Provider<ClientCredentials> configProvider;

  public final javax.inject.Provider<AuthSessionManager> authSessionProvider;

  public MobileAuthLifecycleObserverFactory(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DeviceSyncService> deviceSyncServiceProvider,
      javax.inject.Provider<LibraryWebSyncWorker.LibrarySyncScheduler> libraryWorkerBuilderProvider,
      javax.inject.Provider<InreachWebSyncWorker.InreachWebSyncScheduler> inreachWorkerBuilderProvider,
      javax.inject.Provider<ExploreMapDownloadManager> mapDownloadManagerProvider,
      javax.inject.Provider<AccountManager.ExploreAccessTokenRetriever> tokenRetrieverProvider,
      javax.inject.Provider<ClientCredentials> configProvider, javax.inject.Provider<AuthSessionManager> authSessionProvider) {
    this.contextProvider = contextProvider;
    this.deviceSyncServiceProvider = deviceSyncServiceProvider;
    this.libraryWorkerBuilderProvider = libraryWorkerBuilderProvider;
    this.inreachWorkerBuilderProvider = inreachWorkerBuilderProvider;
    this.mapDownloadManagerProvider = mapDownloadManagerProvider;
    this.tokenRetrieverProvider = tokenRetrieverProvider;
    this.configProvider = configProvider;
    this.authSessionProvider = authSessionProvider;
  }

  @Override
  public MobileAuthLifecycleObserver get() {
    // Calls get() on each provider for every observer, so a provider that creates new objects
    // gives each observer fresh dependencies.
    return provideMobileAuthLifecycleObserver(contextProvider.get(), deviceSyncServiceProvider.get(), libraryWorkerBuilderProvider.get(), inreachWorkerBuilderProvider.get(), mapDownloadManagerProvider.get(), tokenRetrieverProvider.get(), configProvider.get(), authSessionProvider.get());
  }

  public static MobileAuthLifecycleObserverFactory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DeviceSyncService> deviceSyncServiceProvider,
      javax.inject.Provider<LibraryWebSyncWorker.LibrarySyncScheduler> libraryWorkerBuilderProvider,
      javax.inject.Provider<InreachWebSyncWorker.InreachWebSyncScheduler> inreachWorkerBuilderProvider,
      javax.inject.Provider<ExploreMapDownloadManager> mapDownloadManagerProvider,
      javax.inject.Provider<AccountManager.ExploreAccessTokenRetriever> tokenRetrieverProvider,
      javax.inject.Provider<ClientCredentials> configProvider, javax.inject.Provider<AuthSessionManager> authSessionProvider) {
    return new MobileAuthLifecycleObserverFactory(contextProvider, deviceSyncServiceProvider, libraryWorkerBuilderProvider, inreachWorkerBuilderProvider, mapDownloadManagerProvider, tokenRetrieverProvider, configProvider, authSessionProvider);
  }

  /**
   * Static form for callers that already hold all eight values. The argument order mirrors the
   * module method.
   */
  public static MobileAuthLifecycleObserver provideMobileAuthLifecycleObserver(Context context,
      DeviceSyncService deviceSyncService, LibraryWebSyncWorker.LibrarySyncScheduler libraryWorkerBuilder,
      InreachWebSyncWorker.InreachWebSyncScheduler inreachWorkerBuilder,
      ExploreMapDownloadManager mapDownloadManager,
      AccountManager.ExploreAccessTokenRetriever tokenRetriever, ClientCredentials config,
      AuthSessionManager authSession) {
    // Throws NullPointerException if the module method returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(AccountModule.createMobileAuthLifecycleObserver(context, deviceSyncService, libraryWorkerBuilder, inreachWorkerBuilder, mapDownloadManager, tokenRetriever, config, authSession));
  }
}
