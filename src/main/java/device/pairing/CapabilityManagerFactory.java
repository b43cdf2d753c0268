/*
 * Builds a GfdiSupportedCapabilityManager for dependency injection. Each get() pulls a
 * ConnectCapabilitiesDao from the provider and hands it to the manager's constructor.
 */
package device.pairing;

import com.garmin.device.pairing.database.ConnectCapabilitiesDao;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CapabilityManagerFactory implements Factory<GfdiSupportedCapabilityManager> {

    public final Provider<ConnectCapabilitiesDao> daoProvider;

    public CapabilityManagerFactory(Provider<ConnectCapabilitiesDao> daoProvider) {
        this.daoProvider = daoProvider;
    }

    public static CapabilityManagerFactory create(Provider<ConnectCapabilitiesDao> daoProvider) {
        return new CapabilityManagerFactory(daoProvider);
    }

    /**
     * Static path for callers that already hold a DAO. get() also routes through here, so both
     * paths construct the manager the same way.
     */
    public static GfdiSupportedCapabilityManager newInstance(ConnectCapabilitiesDao dao) {
        return new GfdiSupportedCapabilityManager(dao);
    }

    @Override
    public GfdiSupportedCapabilityManager get() {
        return newInstance(daoProvider.get());
    }
}
