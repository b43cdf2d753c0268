/*
 * Builds a GenericSyncService on demand: get() pulls one GenericSyncFactory and one
 * GenericSyncFactory.Singleton from its providers and passes them to provideCompositeService,
 * which rejects a null result.
 */
package app.lanvimex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.devicesync.GenericSyncFactory;
import app.devicesync.GenericSyncService;
import javax.inject.Provider;

/**
 * Combines a GenericSyncFactory and a GenericSyncFactory.Singleton into a GenericSyncService
 * through LanviMexFactory.
 */
public final class CompositeServiceFactory implements Factory<GenericSyncService> {
    public final Provider<GenericSyncFactory.Singleton> nestedServiceProvider;
    public final Provider<GenericSyncFactory> serviceProvider;

    public CompositeServiceFactory(Provider<GenericSyncFactory> provider, Provider<GenericSyncFactory.Singleton> provider2) {
        this.serviceProvider = provider;
        this.nestedServiceProvider = provider2;
    }

    public static CompositeServiceFactory create(Provider<GenericSyncFactory> provider, Provider<GenericSyncFactory.Singleton> provider2) {
        return new CompositeServiceFactory(provider, provider2);
    }

    /**
     * Static so it can be called without a factory instance; a null from
     * LanviMexFactory.openConnection makes checkNotNullFromProvides throw a NullPointerException
     * instead of returning it.
     */
    public static GenericSyncService provideCompositeService(GenericSyncFactory delegateService, GenericSyncFactory.Singleton backupService) {
        return Preconditions.checkNotNullFromProvides(LanviMexFactory.openConnection(delegateService, backupService));
    }

    @Override // ut.Provider
    public GenericSyncService get() {
        // The plain GenericSyncFactory is fetched before the Singleton, because Java evaluates
        // arguments left to right.
        return provideCompositeService(this.serviceProvider.get(), this.nestedServiceProvider.get());
    }
}
