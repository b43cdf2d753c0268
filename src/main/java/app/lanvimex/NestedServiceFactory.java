package app.lanvimex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.devicesync.GenericSyncFactory;
import javax.inject.Provider;

/**
 * Derives GenericSyncFactory.Singleton from a GenericSyncFactory through LanviMexFactory. Any reuse
 * of the Singleton across calls is decided there or by the provider passed in, not here.
 */
public final class NestedServiceFactory implements Factory<GenericSyncFactory.Singleton> {
    public final Provider<GenericSyncFactory> serviceProvider;

    public NestedServiceFactory(Provider<GenericSyncFactory> provider) {
        this.serviceProvider = provider;
    }

    public static NestedServiceFactory create(Provider<GenericSyncFactory> provider) {
        return new NestedServiceFactory(provider);
    }

    public static GenericSyncFactory.Singleton provideNestedService(GenericSyncFactory nestedService) {
        return Preconditions.checkNotNullFromProvides(LanviMexFactory.getSingleton(nestedService));
    }

    @Override // ut.Provider
    public GenericSyncFactory.Singleton get() {
        return provideNestedService(this.serviceProvider.get());
    }
}
