/*
 * Turns a RemoteDeviceInterface into a GenericSyncFactory: get() takes one interface from its
 * provider and passes it to provideService.
 */
package app.lanvimex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.devicesync.GenericSyncFactory;
import app.devicesync.RemoteDeviceInterface;
import javax.inject.Provider;

/**
 * Supplies the GenericSyncFactory that LanviMexFactory builds from a RemoteDeviceInterface.
 * NestedServiceFactory, CompositeServiceFactory and ServiceHandlerFactory all take a
 * GenericSyncFactory as input.
 */
public final class ServiceProviderFactory implements Factory<GenericSyncFactory> {
    public final Provider<RemoteDeviceInterface> serviceProvider;

    public ServiceProviderFactory(Provider<RemoteDeviceInterface> provider) {
        this.serviceProvider = provider;
    }

    public static ServiceProviderFactory create(Provider<RemoteDeviceInterface> provider) {
        return new ServiceProviderFactory(provider);
    }

    /**
     * Delegates to LanviMexFactory.createFactory; a null result makes checkNotNullFromProvides
     * throw a NullPointerException.
     */
    public static GenericSyncFactory provideService(RemoteDeviceInterface service) {
        return Preconditions.checkNotNullFromProvides(LanviMexFactory.createFactory(service));
    }

    @Override // ut.Provider
    public GenericSyncFactory get() {
        // The remote interface provider is queried on every call and nothing is cached here, so
        // any reuse of the GenericSyncFactory depends on LanviMexFactory.createFactory or on
        // whatever wraps this factory.
        return provideService(this.serviceProvider.get());
    }
}
