package app.injection.root;

import android.content.Context;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import app.devices2.DeviceListRepository;
import app.factory.WebV1SyncServiceFactory;
import app.injection.MapWorkerFactory;
import app.injection.WorkManagerFactory;
import app.injection.WorkerCreator;
import app.injection.WorkerFactoryProvider;
import app.settings.DeveloperSettingsStore;
import app.sync.device.DeviceSyncer;
import app.sync3.SyncAccessChecker;
import app.talbetra.V1SyncClient;
import cloudstorage.AccountDataCloudStorageRepository;
import com.garmin.account.AccountManager;
import com.garmin.explore.sync.messages.WebV1SyncService;
import device.model.DeviceManager;
import explore.di.ExploreModule;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.inject.Provider;
import sync.InreachWebSyncWorker;
import sync.LibraryWebSyncWorker;
import ui.messages.WebV1SyncServiceWorker;

/**
 * WorkManager, initialized once with the worker factory that creates the app's workers from the creators
 * registered here. The schedulers that enqueue the work are in WorkSchedulerBindings.
 */
final class WorkBindings {
  /** The creator of each worker class; MapWorkerFactory looks workers up here when WorkManager runs them. */
  final Map<Class<? extends ListenableWorker>, Provider<WorkerCreator>> workerCreators = new LinkedHashMap<>();

  final javax.inject.Provider<MapWorkerFactory> workerFactory;
  final javax.inject.Provider<WorkManager> workManager;
  /** The account's web syncs, which bindWebSyncWorkers builds; SyncAndroidService runs the library's. */
  WebSyncBindings webSync;

  WorkBindings(javax.inject.Provider<Context> context) {
    workerFactory = Providers.singleton(WorkerFactoryProvider.create(Providers.instance(workerCreators)));
    workManager = Providers.singleton(WorkManagerFactory.create(context, workerFactory));
  }

  /** Registers the creator of one worker class. */
  void bindWorker(Class<? extends ListenableWorker> type, Provider<? extends WorkerCreator> creator) {
    workerCreators.put(type, creator::get);
  }

  /**
   * Registers the creator of the messages' web sync worker (WebV1SyncServiceWorker, which the messages' web sync
   * scheduler enqueues): its v1 web sync service reads and writes the messages' stores and reaches the sync service
   * found through the region service, with the access token of the account; the inReach device sync and the device
   * manager come from the device side.
   */
  void bindWebV1SyncWorker(
      DatabaseBindings databases,
      NetworkBindings network,
      javax.inject.Provider<AccountManager.ExploreAccessTokenRetriever> exploreAccessTokenRetriever,
      javax.inject.Provider<DeviceSyncer> inReachDeviceSync,
      javax.inject.Provider<DeviceManager> deviceManager) {
    javax.inject.Provider<V1SyncClient.V1SyncClientFactory> v1SyncClientFactory = Providers.singleton(
        () -> ExploreModule.provideTfFactory(network.httpMoshiConfig.get(), network.httpClient::get));
    javax.inject.Provider<WebV1SyncService> webV1SyncService = Providers.singleton(WebV1SyncServiceFactory.create(
        databases.imeiHistoryStore,
        databases.webSyncStore,
        exploreAccessTokenRetriever,
        network.regionServiceFactory,
        v1SyncClientFactory));
    bindWorker(WebV1SyncServiceWorker.class, Providers.singleton(() -> new WebV1SyncServiceWorker.Factory(
        webV1SyncService, inReachDeviceSync, databases.registeredDeviceDao, deviceManager)));
  }

  /**
   * Registers the creators of the account's web sync workers (LibraryWebSyncWorker and InreachWebSyncWorker, which
   * the schedulers of WorkSchedulerBindings enqueue): each runs its web sync service (the library's, or the inReach
   * contacts', both built by app.sync3.WebSyncServiceFactory in WebSyncBindings) when web sync is on; the library's
   * also needs the cloud storage on, the inReach one an inReach-capable device in the device list.
   */
  void bindWebSyncWorkers(AppBindings app) {
    webSync = new WebSyncBindings(app);
    bindWebSyncWorkers(app.services.developerSettingsStore, app.services.accountDataCloudStorageRepository,
        app.deviceListRepository, webSync.librarySyncService, webSync.inReachSyncService);
  }

  void bindWebSyncWorkers(
      javax.inject.Provider<DeveloperSettingsStore> developerSettingsStore,
      javax.inject.Provider<AccountDataCloudStorageRepository> accountDataCloudStorage,
      javax.inject.Provider<DeviceListRepository> deviceListRepository,
      javax.inject.Provider<SyncAccessChecker> librarySyncService,
      javax.inject.Provider<SyncAccessChecker> inReachSyncService) {
    bindWorker(LibraryWebSyncWorker.class, Providers.singleton(() -> new LibraryWebSyncWorker.LibraryWebSyncWorkerFactory(
        developerSettingsStore, librarySyncService, accountDataCloudStorage)));
    bindWorker(InreachWebSyncWorker.class, Providers.singleton(() -> new InreachWebSyncWorker.InreachWebSyncWorkerFactory(
        developerSettingsStore, deviceListRepository, inReachSyncService)));
  }
}
