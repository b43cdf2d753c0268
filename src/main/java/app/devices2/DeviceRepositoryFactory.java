/*
 * Builds DeviceListRepository objects through dagger's Factory interface. Five providers are
 * stored at construction. Each get() resolves all five and hands them to createInstance, which
 * constructs a new repository every time. The static create and createInstance let callers build
 * the factory, or a repository, without calling the constructor directly.
 */
package app.devices2;

import dagger.internal.Factory;

import com.garmin.account.database.AccessTokenDao;
import com.garmin.account.database.RegisteredDeviceDao;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;

import devices.ExploreDeviceRetriever;

import device.model.DeviceManager;

import javax.inject.Provider;

public final class DeviceRepositoryFactory implements Factory<DeviceListRepository> {
    public final Provider<AccessTokenDao> accessTokenDaoProvider;
    /**
     * Holds the DeviceManager provider despite its name; it is the third constructor argument and
     * the third value passed on.
     */
    public final Provider<DeviceManager> sessionProvider;
    public final Provider<ExploreDeviceRetriever> exploreDeviceRetrieverProvider;
    public final Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider;
    public final Provider<RegisteredDeviceDao> registeredDeviceDaoProvider;

    /**
     * Arguments must come in the order the repository constructor uses, which differs from the
     * field declaration order above.
     */
    public DeviceRepositoryFactory(Provider<AccessTokenDao> provider, Provider<RegisteredDeviceDao> provider2, Provider<DeviceManager> provider3, Provider<GcmCacheDevicesDao> provider4, Provider<ExploreDeviceRetriever> provider5) {
        this.accessTokenDaoProvider = provider;
        this.registeredDeviceDaoProvider = provider2;
        this.sessionProvider = provider3;
        this.gcmCacheDevicesDaoProvider = provider4;
        this.exploreDeviceRetrieverProvider = provider5;
    }

    @Override
    public DeviceListRepository get() {
        // Providers are resolved left to right on every call, and nothing is cached here; whether
        // each provider returns a shared object depends on its binding.
        return createInstance(this.accessTokenDaoProvider.get(), this.registeredDeviceDaoProvider.get(), this.sessionProvider.get(), this.gcmCacheDevicesDaoProvider.get(), this.exploreDeviceRetrieverProvider.get());
    }

    public static DeviceRepositoryFactory create(Provider<AccessTokenDao> provider, Provider<RegisteredDeviceDao> provider2, Provider<DeviceManager> provider3, Provider<GcmCacheDevicesDao> provider4, Provider<ExploreDeviceRetriever> provider5) {
        return new DeviceRepositoryFactory(provider, provider2, provider3, provider4, provider5);
    }

    public static DeviceListRepository createInstance(AccessTokenDao accessTokenDao, RegisteredDeviceDao registeredDeviceDao, DeviceManager deviceManager, GcmCacheDevicesDao gcmCacheDevicesDao, ExploreDeviceRetriever exploreDeviceRetriever) {
        return new DeviceListRepository(accessTokenDao, registeredDeviceDao, deviceManager, gcmCacheDevicesDao, exploreDeviceRetriever);
    }
}
