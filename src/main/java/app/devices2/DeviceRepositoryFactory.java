package app.devices2;

import bs.e_2;

import com.garmin.account.database.AccessTokenDao;
import com.garmin.account.database.RegisteredDeviceDao;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;

import devices.ExploreDeviceRetriever;

import device.model.DeviceManager;

import ut.a_2;

/**
 * Builds a new DeviceListRepository on every get(). The constructor only stores the five
 * providers, so no dependency is requested until get() runs.
 */
public final class DeviceRepositoryFactory implements e_2<DeviceListRepository> {
    public final a_2<AccessTokenDao> accessTokenDaoProvider;
    public final a_2<DeviceManager> sessionProvider;
    public final a_2<ExploreDeviceRetriever> exploreDeviceRetrieverProvider;
    public final a_2<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider;
    public final a_2<RegisteredDeviceDao> registeredDeviceDaoProvider;

    /**
     * Parameters are not in field declaration order, so wire each one by its type. All five types
     * differ, so a provider in the wrong slot fails to compile rather than being passed to the
     * wrong dependency.
     */
    public DeviceRepositoryFactory(a_2<AccessTokenDao> provider, a_2<RegisteredDeviceDao> provider2, a_2<DeviceManager> provider3, a_2<GcmCacheDevicesDao> provider4, a_2<ExploreDeviceRetriever> provider5) {
        this.accessTokenDaoProvider = provider;
        this.registeredDeviceDaoProvider = provider2;
        // Despite its name, sessionProvider holds the DeviceManager provider.
        this.sessionProvider = provider3;
        this.gcmCacheDevicesDaoProvider = provider4;
        this.exploreDeviceRetrieverProvider = provider5;
    }

    @Override
    public DeviceListRepository get() {
        // Java evaluates arguments left to right, so providers are called in this order. If one
        // throws, the later ones are not called and no repository is returned.
        return createInstance(this.accessTokenDaoProvider.get(), this.registeredDeviceDaoProvider.get(), this.sessionProvider.get(), this.gcmCacheDevicesDaoProvider.get(), this.exploreDeviceRetrieverProvider.get());
    }

    public static DeviceRepositoryFactory create(a_2<AccessTokenDao> provider, a_2<RegisteredDeviceDao> provider2, a_2<DeviceManager> provider3, a_2<GcmCacheDevicesDao> provider4, a_2<ExploreDeviceRetriever> provider5) {
        return new DeviceRepositoryFactory(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Takes ready instances, so a caller can build the repository without going through any
     * provider.
     */
    public static DeviceListRepository createInstance(AccessTokenDao accessTokenDao, RegisteredDeviceDao registeredDeviceDao, DeviceManager deviceManager, GcmCacheDevicesDao gcmCacheDevicesDao, ExploreDeviceRetriever exploreDeviceRetriever) {
        return new DeviceListRepository(accessTokenDao, registeredDeviceDao, deviceManager, gcmCacheDevicesDao, exploreDeviceRetriever);
    }
}
