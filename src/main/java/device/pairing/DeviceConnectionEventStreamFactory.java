package device.pairing;

import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.explore.deviceinteraction.DeviceConnectionEventStreamImpl;

import bs.e_2;
import ut.a_2;

/**
 * Every get() fetches the dao again and constructs a new DeviceConnectionEventStreamImpl. This
 * class caches nothing.
 */
public final class DeviceConnectionEventStreamFactory implements e_2<DeviceConnectionEventStreamImpl> {

    public final a_2<GcmCacheDevicesDao> daoProvider;

    public DeviceConnectionEventStreamFactory(a_2<GcmCacheDevicesDao> daoProvider) {
        this.daoProvider = daoProvider;
    }

    public static DeviceConnectionEventStreamFactory create(a_2<GcmCacheDevicesDao> daoProvider) {
        return new DeviceConnectionEventStreamFactory(daoProvider);
    }

    /**
     * Use this directly when the dao is already resolved.
     */
    public static DeviceConnectionEventStreamImpl newInstance(GcmCacheDevicesDao gcmCacheDevicesDao) {
        return new DeviceConnectionEventStreamImpl(gcmCacheDevicesDao);
    }

    @Override
    public DeviceConnectionEventStreamImpl get() {
        return newInstance(daoProvider.get());
    }
}
