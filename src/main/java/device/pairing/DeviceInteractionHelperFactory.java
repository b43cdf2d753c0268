package device.pairing;

import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.device.pairing.impl.retrofit.PairingRetrofitServerDelegate;
import com.garmin.explore.deviceinteraction.DeviceInteractionHelper;

import bs.e_2;
import ut.a_2;

/**
 * Each get() fetches both dependencies afresh and builds a new DeviceInteractionHelper. No
 * instance is kept here.
 */
public final class DeviceInteractionHelperFactory implements e_2<DeviceInteractionHelper> {

    public final a_2<GcmCacheDevicesDao> daoProvider;

    public final a_2<PairingRetrofitServerDelegate> delegateProvider;

    public DeviceInteractionHelperFactory(a_2<GcmCacheDevicesDao> daoProvider,
                                          a_2<PairingRetrofitServerDelegate> delegateProvider) {
        this.daoProvider = daoProvider;
        this.delegateProvider = delegateProvider;
    }

    public static DeviceInteractionHelperFactory create(a_2<GcmCacheDevicesDao> daoProvider,
                                                        a_2<PairingRetrofitServerDelegate> delegateProvider) {
        return new DeviceInteractionHelperFactory(daoProvider, delegateProvider);
    }

    /**
     * Skips the providers for callers that already hold both values.
     */
    public static DeviceInteractionHelper newInstance(GcmCacheDevicesDao dao, PairingRetrofitServerDelegate delegate) {
        return new DeviceInteractionHelper(dao, delegate);
    }

    @Override
    public DeviceInteractionHelper get() {
        // Java evaluates left to right, so the dao is fetched before the delegate.
        return newInstance(this.daoProvider.get(), this.delegateProvider.get());
    }
}
