package device.pairing;

import com.garmin.device.pairing.database.ConnectCapabilitiesDao;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;

import bs.e_2;
import ut.a_2;

/**
 * Every get() resolves the dao again and wraps it in a new GfdiSupportedCapabilityManager. No
 * manager is shared through this class.
 */
public final class CapabilityManagerFactory implements e_2<GfdiSupportedCapabilityManager> {

    public final a_2<ConnectCapabilitiesDao> daoProvider;

    public CapabilityManagerFactory(a_2<ConnectCapabilitiesDao> daoProvider) {
        this.daoProvider = daoProvider;
    }

    public static CapabilityManagerFactory create(a_2<ConnectCapabilitiesDao> daoProvider) {
        return new CapabilityManagerFactory(daoProvider);
    }

    public static GfdiSupportedCapabilityManager newInstance(ConnectCapabilitiesDao dao) {
        return new GfdiSupportedCapabilityManager(dao);
    }

    @Override
    public GfdiSupportedCapabilityManager get() {
        return newInstance(daoProvider.get());
    }
}
