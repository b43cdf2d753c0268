/*
 * Supplies LordeViaWorker.LordeViaWorkerFactory through Dagger, passing the LordeViaManager
 * Provider along unresolved, so get() never creates the manager itself.
 */
package map.lordevia;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.lordevia.LordeViaManager;

public final class LordeViaWorkerFactory implements Factory<LordeViaWorker.LordeViaWorkerFactory> {

    public final Provider<LordeViaManager> dependencyProvider;

    public LordeViaWorkerFactory(Provider<LordeViaManager> dependencyProvider) {
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public LordeViaWorker.LordeViaWorkerFactory get() {
        // Each call builds a new worker factory, yet all share this one Provider, so whether they
        // see the same LordeViaManager depends on that Provider's scoping.
        return newInstance(dependencyProvider);
    }

    public static LordeViaWorkerFactory create(Provider<LordeViaManager> dependencyProvider) {
        return new LordeViaWorkerFactory(dependencyProvider);
    }

    public static LordeViaWorker.LordeViaWorkerFactory newInstance(Provider<LordeViaManager> dependencyProvider) {
        return new LordeViaWorker.LordeViaWorkerFactory(dependencyProvider);
    }
}
