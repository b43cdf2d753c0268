package app.injection.root;

import android.content.Context;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import app.injection.MapWorkerFactory;
import app.injection.WorkManagerFactory;
import app.injection.WorkerCreator;
import app.injection.WorkerFactoryProvider;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.inject.Provider;

/**
 * WorkManager, initialized once with the worker factory that creates the app's workers from the creators
 * registered here. The schedulers that enqueue the work are in WorkSchedulerBindings.
 */
final class WorkBindings {
  /** The creator of each worker class; MapWorkerFactory looks workers up here when WorkManager runs them. */
  final Map<Class<? extends ListenableWorker>, Provider<WorkerCreator>> workerCreators = new LinkedHashMap<>();

  final ut.a_2<MapWorkerFactory> workerFactory;
  final ut.a_2<WorkManager> workManager;

  WorkBindings(ut.a_2<Context> context) {
    workerFactory = Providers.singleton(WorkerFactoryProvider.create(Providers.instance(workerCreators)));
    workManager = Providers.singleton(WorkManagerFactory.create(context, workerFactory));
  }

  /** Registers the creator of one worker class. */
  void bindWorker(Class<? extends ListenableWorker> type, Provider<? extends WorkerCreator> creator) {
    workerCreators.put(type, creator::get);
  }
}
