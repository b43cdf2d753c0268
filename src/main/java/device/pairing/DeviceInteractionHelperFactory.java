/*
 * Builds a DeviceInteractionHelper from a cached-devices DAO and a PairingRetrofitServerDelegate.
 * get() resolves both providers, DAO first, and passes them to newInstance, which calls the
 * helper's constructor. The factory holds only providers, so every get() makes a new helper.
 */
package device.pairing;

import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate;
import com.garmin.explore.deviceinteraction.DeviceInteractionHelper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DeviceInteractionHelperFactory implements Factory<DeviceInteractionHelper> {

    public final Provider<GcmCacheDevicesDao> daoProvider;

    public final Provider<PairingRetrofitServerDelegate> delegateProvider;

    /**
     * Both providers are stored unresolved. create() and newInstance take the DAO first and the
     * delegate second, and their parameter types differ, so a swapped call does not compile.
     */
    public DeviceInteractionHelperFactory(Provider<GcmCacheDevicesDao> daoProvider,
                                          Provider<PairingRetrofitServerDelegate> delegateProvider) {
        this.daoProvider = daoProvider;
        this.delegateProvider = delegateProvider;
    }

    public static DeviceInteractionHelperFactory create(Provider<GcmCacheDevicesDao> daoProvider,
                                                        Provider<PairingRetrofitServerDelegate> delegateProvider) {
        return new DeviceInteractionHelperFactory(daoProvider, delegateProvider);
    }

    public static DeviceInteractionHelper newInstance(GcmCacheDevicesDao dao, PairingRetrofitServerDelegate delegate) {
        return new DeviceInteractionHelper(dao, delegate);
    }

    @Override
    public DeviceInteractionHelper get() {
        return newInstance(this.daoProvider.get(), this.delegateProvider.get());
    }
}
