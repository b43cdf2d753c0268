package app.injection;

import app.talberen.CacheDaoProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.garmin.device.pairing.database.CalmeLinHistoryDao;
import javax.inject.Provider;

/**
 * Obtains CalmeLinHistoryDao from the provided CacheDaoProvider via
 * DatabaseDaoModule.provideCalmeLinHistoryDao.
 */
public final class CalmeLinHistoryDaoFactory implements Factory<CalmeLinHistoryDao> {
    public final Provider<CacheDaoProvider> provider;

    public CalmeLinHistoryDaoFactory(Provider<CacheDaoProvider> provider) {
        this.provider = provider;
    }

    /**
     * Keeps nothing cached; every call asks the DAO provider again.
     */
    @Override
    public CalmeLinHistoryDao get() {
        return provideCalmeLinHistoryDao(this.provider.get());
    }

    public static CalmeLinHistoryDaoFactory create(Provider<CacheDaoProvider> provider) {
        return new CalmeLinHistoryDaoFactory(provider);
    }

    /**
     * Static so callers already holding a CacheDaoProvider can skip the Provider.
     */
    public static CalmeLinHistoryDao provideCalmeLinHistoryDao(CacheDaoProvider provider) {
        return Preconditions.checkNotNull(DatabaseDaoModule.provideCalmeLinHistoryDao(provider));
    }
}
