/*
 * Supplies a GcmCacheDaoProvider built from a PairingDatabaseProvider through
 * DatabaseDaoModule.providePairingHistoryDatabase.
 */
package app.injection;

import app.devicedata.GcmCacheDaoProvider;
import app.devicedata.PairingDatabaseProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseFactory implements Factory<GcmCacheDaoProvider> {
    public final Provider<PairingDatabaseProvider> provider;

    public DatabaseFactory(Provider<PairingDatabaseProvider> vt) {
        this.provider = vt;
    }

    public static DatabaseFactory create(Provider<PairingDatabaseProvider> vt) {
        return new DatabaseFactory(vt);
    }

    /**
     * If the module method returns null, checkNotNullFromProvides throws NullPointerException
     * instead of letting null be injected.
     */
    public static GcmCacheDaoProvider provide(PairingDatabaseProvider liveData) {
        return Preconditions.checkNotNullFromProvides(DatabaseDaoModule.providePairingHistoryDatabase(liveData));
    }

    /**
     * Reads the input from the provider on every call; nothing is cached in this factory.
     */
    @Override
    public GcmCacheDaoProvider get() {
        return provide(provider.get());
    }
}
