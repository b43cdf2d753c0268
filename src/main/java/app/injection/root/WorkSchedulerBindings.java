/*
 * Builds one provider per background work scheduler, each creating its scheduler from the
 * WorkManager that WorkBindings provides. All of the providers are made in the constructor and
 * wrapped by Providers.singleton. A factory lambda reads work.workManager only when it runs, not
 * while these bindings are being built. The library sync scheduler alone also takes the sync
 * status holder, which it gets through this class's own syncStatusHolder provider.
 */
package app.injection.root;

import app.library.sync.SyncStatusHolder;
import app.map.updates.WeeklyMapUpdateScheduler;
import geolocation.WhereAmIUpdateWorker;
import map.lordevia.ImportMapsWorker;
import sync.InreachWebSyncWorker;
import sync.LibraryWebSyncWorker;
import ui.devices.GetRegisteredDevicesWorker;
import ui.devices.wifi.GetExploreDevicesWorker;
import ui.messages.WebV1SyncServiceWorker;

/**
 * The schedulers that enqueue the app's work on the WorkManager of WorkBindings, and the status of the library's
 * sync that its scheduler publishes and the sync status views read.
 */
final class WorkSchedulerBindings {
  final javax.inject.Provider<GetExploreDevicesWorker.Requester> exploreDevicesRequester;
  final javax.inject.Provider<GetRegisteredDevicesWorker.WorkScheduler> registeredDevicesScheduler;
  final javax.inject.Provider<WhereAmIUpdateWorker.WorkScheduler> whereAmIUpdateScheduler;
  final javax.inject.Provider<WeeklyMapUpdateScheduler> weeklyMapUpdateScheduler;
  final javax.inject.Provider<SyncStatusHolder> syncStatusHolder;
  final javax.inject.Provider<LibraryWebSyncWorker.LibrarySyncScheduler> librarySyncScheduler;
  final javax.inject.Provider<InreachWebSyncWorker.InreachWebSyncScheduler> inreachWebSyncScheduler;
  final javax.inject.Provider<WebV1SyncServiceWorker.WorkScheduler> webV1SyncScheduler;
  final javax.inject.Provider<ImportMapsWorker.ImportMapsScheduler> importMapsScheduler;

  /**
   * Each scheduler factory below captures these work bindings rather than the WorkManager itself,
   * so it reads work.workManager only at creation time.
   */
  WorkSchedulerBindings(WorkBindings work) {
    exploreDevicesRequester = Providers.singleton(() -> new GetExploreDevicesWorker.Requester(work.workManager.get()));
    registeredDevicesScheduler =
        Providers.singleton(() -> new GetRegisteredDevicesWorker.WorkScheduler(work.workManager.get()));
    whereAmIUpdateScheduler =
        Providers.singleton(() -> new WhereAmIUpdateWorker.WorkScheduler(work.workManager.get()));
    weeklyMapUpdateScheduler = Providers.singleton(() -> new WeeklyMapUpdateScheduler(work.workManager.get()));
    // This must be assigned before librarySyncScheduler, because that lambda reads this field and
    // Java rejects reading a blank final field there before it is definitely assigned.
    syncStatusHolder = Providers.singleton(SyncStatusHolder::new);
    librarySyncScheduler = Providers.singleton(
        () -> new LibraryWebSyncWorker.LibrarySyncScheduler(work.workManager.get(), syncStatusHolder.get()));
    inreachWebSyncScheduler =
        Providers.singleton(() -> new InreachWebSyncWorker.InreachWebSyncScheduler(work.workManager.get()));
    webV1SyncScheduler = Providers.singleton(() -> new WebV1SyncServiceWorker.WorkScheduler(work.workManager.get()));
    importMapsScheduler = Providers.singleton(() -> new ImportMapsWorker.ImportMapsScheduler(work.workManager.get()));
  }
}
