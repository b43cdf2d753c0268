/*
 * Dagger factory that builds a DeviceUnitUuidStore from RxSharedPreferences and a
 * GcmCacheDevicesDao through RepositoryProvider.createGcmDevicesStore. get resolves both providers
 * each time and passes them to the static provideRepository, which rejects a null store.
 */
package app.injection;

import com.garmin.device.pairing.database.GcmCacheDevicesDao;

import dagger.internal.Factory;
import app.settings3.DeviceUnitUuidStore;

public final class GcmCacheDevicesRepositoryFactory implements Factory<DeviceUnitUuidStore> {
    /**
     * Settings provider, resolved on each get and passed as the first argument.
     */
    public final javax.inject.Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> settingsProvider;

    /**
     * DAO provider, resolved after the settings and passed as the second argument.
     */
    public final javax.inject.Provider<GcmCacheDevicesDao> devicesDaoProvider;

    public GcmCacheDevicesRepositoryFactory(javax.inject.Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> settingsProvider, javax.inject.Provider<GcmCacheDevicesDao> devicesDaoProvider) {
        this.settingsProvider = settingsProvider;
        this.devicesDaoProvider = devicesDaoProvider;
    }

    public static GcmCacheDevicesRepositoryFactory create(javax.inject.Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> settingsProvider, javax.inject.Provider<GcmCacheDevicesDao> devicesDaoProvider) {
        return new GcmCacheDevicesRepositoryFactory(settingsProvider, devicesDaoProvider);
    }

    public static DeviceUnitUuidStore provideRepository(com.f2prateek.rx.preferences2.RxSharedPreferences settings, GcmCacheDevicesDao devicesDao) {
        DeviceUnitUuidStore device_unit_uuid_store = RepositoryProvider.createGcmDevicesStore(settings, devicesDao);
        // checkNotNullFromProvides throws a NullPointerException on a null store, so callers of
        // get never receive null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(device_unit_uuid_store);
    }

    @Override
    public DeviceUnitUuidStore get() {
        return provideRepository(this.settingsProvider.get(), this.devicesDaoProvider.get());
    }
}
