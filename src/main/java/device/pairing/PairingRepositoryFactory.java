package device.pairing;

import com.garmin.device.pairing.database.ConnectCapabilitiesDao;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;

import bs.e_2;
import ut.a_2;

/**
 * Builds a DeviceStore from GcmCacheDevicesDao and ConnectCapabilitiesDao. Every get() yields a
 * new DeviceStore.
 */
public final class PairingRepositoryFactory implements e_2<DeviceStore> {

    public final a_2<GcmCacheDevicesDao> devicesDaoProvider;

    public final a_2<ConnectCapabilitiesDao> capabilitiesDaoProvider;

    public PairingRepositoryFactory(a_2<GcmCacheDevicesDao> devicesDaoProvider,
                                    a_2<ConnectCapabilitiesDao> capabilitiesDaoProvider) {
        this.devicesDaoProvider = devicesDaoProvider;
        this.capabilitiesDaoProvider = capabilitiesDaoProvider;
    }

    public static PairingRepositoryFactory create(a_2<GcmCacheDevicesDao> devicesDaoProvider, a_2<ConnectCapabilitiesDao> capabilitiesDaoProvider) {
        return new PairingRepositoryFactory(devicesDaoProvider, capabilitiesDaoProvider);
    }

    /**
     * The two dao types differ, so swapping them fails to compile.
     */
    public static DeviceStore newInstance(GcmCacheDevicesDao devicesDao, ConnectCapabilitiesDao capabilitiesDao) {
        return new DeviceStore(devicesDao, capabilitiesDao);
    }

    @Override
    public DeviceStore get() {
        return newInstance(this.devicesDaoProvider.get(), this.capabilitiesDaoProvider.get());
    }
}
