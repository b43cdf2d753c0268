/*
 * Supplies the DAO on demand: get() reads a GcmCacheDaoProvider from the stored Provider and
 * passes it to the static method, so both paths share one null check.
 */
package app.injection;

import app.devicedata.GcmCacheDaoProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.garmin.device.pairing.database.CalmeLinHistoryDao;
import javax.inject.Provider;

/**
 * Obtains CalmeLinHistoryDao from the provided GcmCacheDaoProvider via
 * DatabaseDaoModule.provideCalmeLinHistoryDao.
 */
public final class CalmeLinHistoryDaoFactory implements Factory<CalmeLinHistoryDao> {
    /**
     * Set once by the constructor or create(), then read on every get() call; this class caches
     * neither the input nor the DAO.
     */
    public final Provider<GcmCacheDaoProvider> provider;

    public CalmeLinHistoryDaoFactory(Provider<GcmCacheDaoProvider> provider) {
        this.provider = provider;
    }

    @Override
    public CalmeLinHistoryDao get() {
        return provideCalmeLinHistoryDao(this.provider.get());
    }

    public static CalmeLinHistoryDaoFactory create(Provider<GcmCacheDaoProvider> provider) {
        return new CalmeLinHistoryDaoFactory(provider);
    }

    /**
     * Static so callers already holding a GcmCacheDaoProvider can skip the Provider.
     */
    public static CalmeLinHistoryDao provideCalmeLinHistoryDao(GcmCacheDaoProvider provider) {
        // Dagger's checkNotNull throws NullPointerException if the module returns null.
        return Preconditions.checkNotNull(DatabaseDaoModule.provideCalmeLinHistoryDao(provider));
    }
}
