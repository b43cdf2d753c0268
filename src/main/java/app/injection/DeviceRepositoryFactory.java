/*
 * Supplies a ConnectCapabilitiesStore from a PairingDatabaseProvider via
 * DatabaseDaoModule.provideCapabilitiesDatabase; by type, it sits between ContextDeviceFactory's
 * output and ConnectCapabilitiesDaoFactory's input.
 */
package app.injection;

import app.devicedata.ConnectCapabilitiesStore;
import app.devicedata.PairingDatabaseProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeviceRepositoryFactory implements Factory<ConnectCapabilitiesStore> {
    public final Provider<PairingDatabaseProvider> provider;

    public DeviceRepositoryFactory(Provider<PairingDatabaseProvider> provider) {
        this.provider = provider;
    }

    @Override
    public ConnectCapabilitiesStore get() {
        // Reads the PairingDatabaseProvider on every call; this class keeps no copy of it or of
        // the store.
        return provideDeviceRepository(this.provider.get());
    }

    public static ConnectCapabilitiesStore provideDeviceRepository(PairingDatabaseProvider provider) {
        // A null from the module throws NullPointerException.
        return Preconditions.checkNotNull(DatabaseDaoModule.provideCapabilitiesDatabase(provider));
    }

    public static DeviceRepositoryFactory create(Provider<PairingDatabaseProvider> provider) {
        return new DeviceRepositoryFactory(provider);
    }
}
