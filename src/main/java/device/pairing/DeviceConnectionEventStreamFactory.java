/*
 * Creates a DeviceConnectionEventStreamImpl over the cached-devices DAO. Each get() fetches the
 * DAO from its provider and constructs a new stream object; the factory does no caching of its
 * own.
 */
package device.pairing;

import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.explore.deviceinteraction.DeviceConnectionEventStreamImpl;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceConnectionEventStreamFactory implements Factory<DeviceConnectionEventStreamImpl> {

    public final Provider<GcmCacheDevicesDao> daoProvider;

    public DeviceConnectionEventStreamFactory(Provider<GcmCacheDevicesDao> daoProvider) {
        this.daoProvider = daoProvider;
    }

    public static DeviceConnectionEventStreamFactory create(Provider<GcmCacheDevicesDao> daoProvider) {
        return new DeviceConnectionEventStreamFactory(daoProvider);
    }

    /**
     * Used by get() and by callers that hold a GcmCacheDevicesDao directly, so both produce
     * streams wired the same way.
     */
    public static DeviceConnectionEventStreamImpl newInstance(GcmCacheDevicesDao gcmCacheDevicesDao) {
        return new DeviceConnectionEventStreamImpl(gcmCacheDevicesDao);
    }

    @Override
    public DeviceConnectionEventStreamImpl get() {
        return newInstance(daoProvider.get());
    }
}
