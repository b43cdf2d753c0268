/*
 * Supplies FirmwareUpdatesRepository by passing a GcmCacheDaoProvider from its provider to
 * DatabaseDaoModule.provideSettingsDao.
 */
package app.injection;

import app.devicedata.GcmCacheDaoProvider;
import com.garmin.device.pairing.database.FirmwareUpdatesRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PairingDatabaseFactory implements Factory<FirmwareUpdatesRepository> {
    public final Provider<GcmCacheDaoProvider> provider;

    public PairingDatabaseFactory(Provider<GcmCacheDaoProvider> vt) {
        this.provider = vt;
    }

    public static PairingDatabaseFactory create(Provider<GcmCacheDaoProvider> vt) {
        return new PairingDatabaseFactory(vt);
    }

    /**
     * Static, so it works without a factory instance; checkNotNullFromProvides throws
     * NullPointerException if the module returns null.
     */
    public static FirmwareUpdatesRepository provide(GcmCacheDaoProvider database) {
        return Preconditions.checkNotNullFromProvides(DatabaseDaoModule.provideSettingsDao(database));
    }

    /**
     * Each call pulls the GcmCacheDaoProvider again and reruns the module method; no result is
     * stored.
     */
    @Override
    public FirmwareUpdatesRepository get() {
        return provide(provider.get());
    }
}
