/*
 * Supplies GcmCacheDevicesDao by getting it from a GcmCacheDaoProvider through
 * DatabaseDaoModule.provideGcmCacheDevicesDao.
 */
package app.injection;

import app.devicedata.GcmCacheDaoProvider;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GcmCacheDevicesDaoFactory implements Factory<GcmCacheDevicesDao> {
    public final Provider<GcmCacheDaoProvider> provider;

    public GcmCacheDevicesDaoFactory(Provider<GcmCacheDaoProvider> vt) {
        this.provider = vt;
    }

    public static GcmCacheDevicesDaoFactory create(Provider<GcmCacheDaoProvider> vt) {
        return new GcmCacheDevicesDaoFactory(vt);
    }

    /**
     * Public and static, so it works without a factory instance; a null result from the module
     * becomes a NullPointerException.
     */
    public static GcmCacheDevicesDao provide(GcmCacheDaoProvider database) {
        return Preconditions.checkNotNullFromProvides(DatabaseDaoModule.provideGcmCacheDevicesDao(database));
    }

    /**
     * Pulls a GcmCacheDaoProvider from the provider on every call, so the DAO is whatever the
     * module returns for that instance.
     */
    @Override
    public GcmCacheDevicesDao get() {
        return provide(provider.get());
    }
}
