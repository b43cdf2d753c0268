/*
 * Creates a PairingDatabaseUtil from a GcmCacheDevicesDao, a ConnectCapabilitiesDao and a
 * GfdiSupportedCapabilityManager. get() draws one value from each provider and passes them to
 * newPairingDatabaseUtil, which calls the constructor, so each get() yields a new util.
 */
package app.pairing3;

import dagger.internal.Factory;
import com.garmin.device.pairing.database.ConnectCapabilitiesDao;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;
import com.garmin.explore.deviceinteraction.pairing.PairingDatabaseUtil;
import javax.inject.Provider;

public final class PairingDatabaseUtilFactory implements Factory<PairingDatabaseUtil> {
    /**
     * ExplorePairingDatabaseDelegateFactory also takes both DAO types, with GcmCacheDevicesDao
     * likewise placed before ConnectCapabilitiesDao.
     */
    public final Provider<ConnectCapabilitiesDao> connectCapabilitiesProvider;
    public final Provider<GcmCacheDevicesDao> gcmCacheDevicesProvider;
    public final Provider<GfdiSupportedCapabilityManager> gfdiCapabilityManagerProvider;

    /**
     * Parameter order is GcmCacheDevicesDao, ConnectCapabilitiesDao,
     * GfdiSupportedCapabilityManager. The types differ, so a swap fails to compile.
     */
    public PairingDatabaseUtilFactory(Provider<GcmCacheDevicesDao> provider, Provider<ConnectCapabilitiesDao> provider2, Provider<GfdiSupportedCapabilityManager> provider3) {
        this.gcmCacheDevicesProvider = provider;
        this.connectCapabilitiesProvider = provider2;
        this.gfdiCapabilityManagerProvider = provider3;
    }

    public static PairingDatabaseUtilFactory create(Provider<GcmCacheDevicesDao> provider, Provider<ConnectCapabilitiesDao> provider2, Provider<GfdiSupportedCapabilityManager> provider3) {
        return new PairingDatabaseUtilFactory(provider, provider2, provider3);
    }

    public static PairingDatabaseUtil newPairingDatabaseUtil(GcmCacheDevicesDao gcmCacheDevicesDao, ConnectCapabilitiesDao connectCapabilitiesDao, GfdiSupportedCapabilityManager gfdiSupportedCapabilityManager) {
        return new PairingDatabaseUtil(gcmCacheDevicesDao, connectCapabilitiesDao, gfdiSupportedCapabilityManager);
    }

    @Override // ut.Provider
    public PairingDatabaseUtil get() {
        // Providers are queried once per call, in constructor order.
        return newPairingDatabaseUtil(this.gcmCacheDevicesProvider.get(), this.connectCapabilitiesProvider.get(), this.gfdiCapabilityManagerProvider.get());
    }
}
