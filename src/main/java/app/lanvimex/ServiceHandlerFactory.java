/*
 * Builds a GixSyncClient from a GenericSyncFactory and a GenericSyncFactory.Singleton through
 * LanviMexFactory.openChannel. It takes the same two inputs, in the same order, as
 * CompositeServiceFactory.
 */
package app.lanvimex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.devicesync.GenericSyncFactory;
import app.devicesync.GixSyncClient;
import javax.inject.Provider;

public final class ServiceHandlerFactory implements Factory<GixSyncClient> {
    public final Provider<GenericSyncFactory.Singleton> nestedServiceProvider;
    public final Provider<GenericSyncFactory> serviceProvider;

    public ServiceHandlerFactory(Provider<GenericSyncFactory> provider, Provider<GenericSyncFactory.Singleton> provider2) {
        this.serviceProvider = provider;
        this.nestedServiceProvider = provider2;
    }

    public static ServiceHandlerFactory create(Provider<GenericSyncFactory> provider, Provider<GenericSyncFactory.Singleton> provider2) {
        return new ServiceHandlerFactory(provider, provider2);
    }

    /**
     * A null from openChannel makes checkNotNullFromProvides throw a NullPointerException instead
     * of returning it.
     */
    public static GixSyncClient provideHandler(GenericSyncFactory delegateService, GenericSyncFactory.Singleton nestedService) {
        return Preconditions.checkNotNullFromProvides(LanviMexFactory.openChannel(delegateService, nestedService));
    }

    @Override // ut.Provider
    public GixSyncClient get() {
        // Both providers are queried on each call, the GenericSyncFactory first; no value is kept
        // between calls.
        return provideHandler(this.serviceProvider.get(), this.nestedServiceProvider.get());
    }
}
