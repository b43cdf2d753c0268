/*
 * Supplies a PairingDatabaseProvider built from a Context by
 * DatabaseDaoModule.createDatabaseFactory; by type, its output is the input that
 * DeviceRepositoryFactory asks for.
 */
package app.injection;

import android.content.Context;
import app.devicedata.PairingDatabaseProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextDeviceFactory implements Factory<PairingDatabaseProvider> {
    public final Provider<Context> provider;

    public ContextDeviceFactory(Provider<Context> provider) {
        this.provider = provider;
    }

    public static ContextDeviceFactory create(Provider<Context> provider) {
        return new ContextDeviceFactory(provider);
    }

    @Override
    public PairingDatabaseProvider get() {
        return provideDevice(this.provider.get());
    }

    /**
     * Because this method is static, a caller that already holds a Context can skip the Provider;
     * a null from the module throws NullPointerException.
     */
    public static PairingDatabaseProvider provideDevice(Context provider) {
        return Preconditions.checkNotNull(DatabaseDaoModule.createDatabaseFactory(provider));
    }
}
