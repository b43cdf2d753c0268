/*
 * Creates a DeviceStore over two DAOs, one for cached devices and one for connect capabilities,
 * resolving both providers on each get(). DeviceStore is the type of RemoteDeviceManagerFactory's
 * pairingRepositoryProvider.
 */
package device.pairing;

import com.garmin.device.pairing.database.ConnectCapabilitiesDao;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PairingRepositoryFactory implements Factory<DeviceStore> {

    public final Provider<GcmCacheDevicesDao> devicesDaoProvider;

    public final Provider<ConnectCapabilitiesDao> capabilitiesDaoProvider;

    public PairingRepositoryFactory(Provider<GcmCacheDevicesDao> devicesDaoProvider,
                                    Provider<ConnectCapabilitiesDao> capabilitiesDaoProvider) {
        this.devicesDaoProvider = devicesDaoProvider;
        this.capabilitiesDaoProvider = capabilitiesDaoProvider;
    }

    public static PairingRepositoryFactory create(Provider<GcmCacheDevicesDao> devicesDaoProvider, Provider<ConnectCapabilitiesDao> capabilitiesDaoProvider) {
        return new PairingRepositoryFactory(devicesDaoProvider, capabilitiesDaoProvider);
    }

    /**
     * Argument order is the devices DAO, then the capabilities DAO. The two types differ, so
     * swapping them does not compile.
     */
    public static DeviceStore newInstance(GcmCacheDevicesDao devicesDao, ConnectCapabilitiesDao capabilitiesDao) {
        return new DeviceStore(devicesDao, capabilitiesDao);
    }

    @Override
    public DeviceStore get() {
        // Each call builds a new DeviceStore; the factory keeps no instance between calls.
        return newInstance(this.devicesDaoProvider.get(), this.capabilitiesDaoProvider.get());
    }
}
