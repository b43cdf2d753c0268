/*
 * Supplies a MapWorkerFactory that wraps a map from ListenableWorker subclasses to Provider of
 * WorkerCreator. Each get() reads the map from its provider and builds a new MapWorkerFactory
 * around it.
 */
package app.injection;

import androidx.work.ListenableWorker;
import dagger.internal.Factory;
import java.util.Map;
import javax.inject.Provider;

public final class WorkerFactoryProvider implements Factory<MapWorkerFactory> {
    /**
     * Its values are providers, so no WorkerCreator is created when the map is read here.
     */
    public final Provider<Map<Class<? extends ListenableWorker>, Provider<WorkerCreator>>> provider;

    public WorkerFactoryProvider(Provider<Map<Class<? extends ListenableWorker>, Provider<WorkerCreator>>> providerOfMapOfClassOfAndProviderOfWorkerCreatorProvider) {
        this.provider = providerOfMapOfClassOfAndProviderOfWorkerCreatorProvider;
    }

    public static WorkerFactoryProvider create(Provider<Map<Class<? extends ListenableWorker>, Provider<WorkerCreator>>> providerOfMapOfClassOfAndProviderOfWorkerCreatorProvider) {
        return new WorkerFactoryProvider(providerOfMapOfClassOfAndProviderOfWorkerCreatorProvider);
    }

    /**
     * Calls the constructor directly instead of a module method, so the result is never null and
     * there is no null check.
     */
    public static MapWorkerFactory provide(Map<Class<? extends ListenableWorker>, Provider<WorkerCreator>> workersMap) {
        return new MapWorkerFactory(workersMap);
    }

    /**
     * A new MapWorkerFactory is built on every call; this factory keeps no instance between calls.
     */
    @Override
    public MapWorkerFactory get() {
        return provide(provider.get());
    }
}
