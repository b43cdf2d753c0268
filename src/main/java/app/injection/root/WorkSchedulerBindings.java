package app.injection.root;

import app.map.updates.WeeklyMapUpdateScheduler;
import geolocation.WhereAmIUpdateWorker;
import ui.devices.GetRegisteredDevicesWorker;
import ui.devices.wifi.GetExploreDevicesWorker;

/** The schedulers that enqueue the app's work on the WorkManager of WorkBindings. */
final class WorkSchedulerBindings {
  final ut.a_2<GetExploreDevicesWorker.Requester> exploreDevicesRequester;
  final ut.a_2<GetRegisteredDevicesWorker.WorkScheduler> registeredDevicesScheduler;
  final ut.a_2<WhereAmIUpdateWorker.WorkScheduler> whereAmIUpdateScheduler;
  final ut.a_2<WeeklyMapUpdateScheduler> weeklyMapUpdateScheduler;

  WorkSchedulerBindings(WorkBindings work) {
    exploreDevicesRequester = Providers.singleton(() -> new GetExploreDevicesWorker.Requester(work.workManager.get()));
    registeredDevicesScheduler =
        Providers.singleton(() -> new GetRegisteredDevicesWorker.WorkScheduler(work.workManager.get()));
    whereAmIUpdateScheduler =
        Providers.singleton(() -> new WhereAmIUpdateWorker.WorkScheduler(work.workManager.get()));
    weeklyMapUpdateScheduler = Providers.singleton(() -> new WeeklyMapUpdateScheduler(work.workManager.get()));
  }
}
