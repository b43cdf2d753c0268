package map.lordevia;

import dagger.internal.InstanceFactory;

import provider.InstanceProvider;

import app.lordevia.LordeViaManager;

public final class LordeViaWorkerFactory implements InstanceFactory<LordeViaWorker.WorkerFactory> {

    public final InstanceProvider<LordeViaManager> dependencyProvider;

    public LordeViaWorkerFactory(InstanceProvider<LordeViaManager> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public LordeViaWorker.WorkerFactory get() {
        // The provider itself is handed over, so the manager is resolved later, by the worker
        // factory.
        return newInstance(dependencyProvider);
    }

    public static LordeViaWorkerFactory create(InstanceProvider<LordeViaManager> dependencyProvider) {
        return new LordeViaWorkerFactory(dependencyProvider);
    }

    /**
     * Creates a new WorkerFactory on every call. The result is not cached here.
     */
    public static LordeViaWorker.WorkerFactory newInstance(InstanceProvider<LordeViaManager> dependencyProvider) {
        return new LordeViaWorker.WorkerFactory(dependencyProvider);
    }
}
