package app.injection.root;

import android.content.Context;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import app.injection.MapWorkerFactory;
import app.injection.WorkManagerFactory;
import app.injection.WorkerCreator;
import app.injection.WorkerFactoryProvider;
import app.map.updates.WeeklyMapUpdateScheduler;
import geolocation.WhereAmIUpdateWorker;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.inject.Provider;
import ui.devices.GetRegisteredDevicesWorker;
import ui.devices.wifi.GetExploreDevicesWorker;

/**
 * WorkManager, initialized once with the worker factory that creates the app's workers from the creators
 * registered here, and the schedulers that enqueue the work.
 */
final class WorkBindings {
  /** The creator of each worker class; MapWorkerFactory looks workers up here when WorkManager runs them. */
  final Map<Class<? extends ListenableWorker>, Provider<WorkerCreator>> workerCreators = new LinkedHashMap<>();

  final ut.a_2<MapWorkerFactory> workerFactory;
  final ut.a_2<WorkManager> workManager;
  final ut.a_2<GetExploreDevicesWorker.Requester> exploreDevicesRequester;
  final ut.a_2<GetRegisteredDevicesWorker.WorkScheduler> registeredDevicesScheduler;
  final ut.a_2<WhereAmIUpdateWorker.WorkScheduler> whereAmIUpdateScheduler;
  final ut.a_2<WeeklyMapUpdateScheduler> weeklyMapUpdateScheduler;

  WorkBindings(ut.a_2<Context> context) {
    workerFactory = Providers.singleton(WorkerFactoryProvider.create(Providers.instance(workerCreators)));
    workManager = Providers.singleton(WorkManagerFactory.create(context, workerFactory));
    exploreDevicesRequester = Providers.singleton(() -> new GetExploreDevicesWorker.Requester(workManager.get()));
    registeredDevicesScheduler =
        Providers.singleton(() -> new GetRegisteredDevicesWorker.WorkScheduler(workManager.get()));
    whereAmIUpdateScheduler = Providers.singleton(() -> new WhereAmIUpdateWorker.WorkScheduler(workManager.get()));
    weeklyMapUpdateScheduler = Providers.singleton(() -> new WeeklyMapUpdateScheduler(workManager.get()));
  }

  /** Registers the creator of one worker class. */
  void bindWorker(Class<? extends ListenableWorker> type, Provider<? extends WorkerCreator> creator) {
    workerCreators.put(type, creator::get);
  }
}
