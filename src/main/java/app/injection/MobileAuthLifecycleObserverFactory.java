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

/**
 * Builds MobileAuthLifecycleObserver from eight dependencies: context, device sync, two sync
 * schedulers, map downloads, token retriever, credentials and auth session.
 */
public final class MobileAuthLifecycleObserverFactory implements bs.e_2<MobileAuthLifecycleObserver> {
  public final ut.a_2<Context> contextProvider;

  public final ut.a_2<DeviceSyncService> deviceSyncServiceProvider;

  /**
   * Despite the field name, this supplies the library sync scheduler, not a worker builder.
   */
  public final ut.a_2<LibraryWebSyncWorker.LibrarySyncScheduler> libraryWorkerBuilderProvider;

  /**
   * Despite the field name, this supplies the inReach web sync scheduler, not a worker builder.
   */
  public final ut.a_2<InreachWebSyncWorker.InreachWebSyncScheduler> inreachWorkerBuilderProvider;

  public final ut.a_2<ExploreMapDownloadManager> mapDownloadManagerProvider;

  public final ut.a_2<AccountManager.ExploreAccessTokenRetriever> tokenRetrieverProvider;

  public final ut.a_2<ClientCredentials> configProvider;

  /**
   * Holds the AuthSessionManager, the last argument passed to AccountModule.
   */
  public final ut.a_2<AuthSessionManager> authSessionProvider;

  public MobileAuthLifecycleObserverFactory(ut.a_2<Context> contextProvider,
      ut.a_2<DeviceSyncService> deviceSyncServiceProvider,
      ut.a_2<LibraryWebSyncWorker.LibrarySyncScheduler> libraryWorkerBuilderProvider,
      ut.a_2<InreachWebSyncWorker.InreachWebSyncScheduler> inreachWorkerBuilderProvider,
      ut.a_2<ExploreMapDownloadManager> mapDownloadManagerProvider,
      ut.a_2<AccountManager.ExploreAccessTokenRetriever> tokenRetrieverProvider,
      ut.a_2<ClientCredentials> configProvider, ut.a_2<AuthSessionManager> authSessionProvider) {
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
    // All eight dependencies are resolved on each get(), left to right in declaration order,
    // before the observer is created. Nothing is cached between calls.
    return provideMobileAuthLifecycleObserver(contextProvider.get(), deviceSyncServiceProvider.get(), libraryWorkerBuilderProvider.get(), inreachWorkerBuilderProvider.get(), mapDownloadManagerProvider.get(), tokenRetrieverProvider.get(), configProvider.get(), authSessionProvider.get());
  }

  public static MobileAuthLifecycleObserverFactory create(ut.a_2<Context> contextProvider,
      ut.a_2<DeviceSyncService> deviceSyncServiceProvider,
      ut.a_2<LibraryWebSyncWorker.LibrarySyncScheduler> libraryWorkerBuilderProvider,
      ut.a_2<InreachWebSyncWorker.InreachWebSyncScheduler> inreachWorkerBuilderProvider,
      ut.a_2<ExploreMapDownloadManager> mapDownloadManagerProvider,
      ut.a_2<AccountManager.ExploreAccessTokenRetriever> tokenRetrieverProvider,
      ut.a_2<ClientCredentials> configProvider, ut.a_2<AuthSessionManager> authSessionProvider) {
    return new MobileAuthLifecycleObserverFactory(contextProvider, deviceSyncServiceProvider, libraryWorkerBuilderProvider, inreachWorkerBuilderProvider, mapDownloadManagerProvider, tokenRetrieverProvider, configProvider, authSessionProvider);
  }

  /**
   * Parameter order must match AccountModule.createMobileAuthLifecycleObserver. Adding a
   * dependency means changing the fields, constructor, create, get and this method together.
   */
  public static MobileAuthLifecycleObserver provideMobileAuthLifecycleObserver(Context context,
      DeviceSyncService deviceSyncService, LibraryWebSyncWorker.LibrarySyncScheduler libraryWorkerBuilder,
      InreachWebSyncWorker.InreachWebSyncScheduler inreachWorkerBuilder,
      ExploreMapDownloadManager mapDownloadManager,
      AccountManager.ExploreAccessTokenRetriever tokenRetriever, ClientCredentials config,
      AuthSessionManager authSession) {
    return bs.h_2.f(AccountModule.createMobileAuthLifecycleObserver(context, deviceSyncService, libraryWorkerBuilder, inreachWorkerBuilder, mapDownloadManager, tokenRetriever, config, authSession));
  }
}
