/*
 * Creates an ExplorePairingDatabaseDelegate over four DAOs: SoftwareUpdateNotesDao,
 * GcmCacheDevicesDao, ConnectCapabilitiesDao and CalmeLinHistoryDao. get() pulls one DAO from each
 * provider and passes them to provideDelegate, which calls the constructor directly. Unlike the
 * LanviMexFactory-backed factories, no null check wraps the result, since a constructor cannot
 * return null.
 */
package app.pairing3;

import dagger.internal.Factory;
import com.garmin.device.pairing.database.ConnectCapabilitiesDao;
import com.garmin.device.pairing.database.CalmeLinHistoryDao;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.device.pairing.database.SoftwareUpdateNotesDao;
import com.garmin.explore.deviceinteraction.pairing.ExplorePairingDatabaseDelegate;
import javax.inject.Provider;

public final class ExplorePairingDatabaseDelegateFactory implements Factory<ExplorePairingDatabaseDelegate> {
    /**
     * The fields are declared in a different order from the constructor, which takes
     * SoftwareUpdateNotesDao, GcmCacheDevicesDao, ConnectCapabilitiesDao and then
     * CalmeLinHistoryDao.
     */
    public final Provider<ConnectCapabilitiesDao> connectCapabilitiesProvider;
    public final Provider<CalmeLinHistoryDao> calmeLinHistoryProvider;
    public final Provider<GcmCacheDevicesDao> gcmCacheDevicesProvider;
    public final Provider<SoftwareUpdateNotesDao> softwareUpdateNotesProvider;

    /**
     * The four DAO types differ, so passing providers in the wrong order fails to compile rather
     * than miswiring.
     */
    public ExplorePairingDatabaseDelegateFactory(Provider<SoftwareUpdateNotesDao> provider, Provider<GcmCacheDevicesDao> provider2, Provider<ConnectCapabilitiesDao> provider3, Provider<CalmeLinHistoryDao> provider4) {
        this.softwareUpdateNotesProvider = provider;
        this.gcmCacheDevicesProvider = provider2;
        this.connectCapabilitiesProvider = provider3;
        this.calmeLinHistoryProvider = provider4;
    }

    public static ExplorePairingDatabaseDelegateFactory create(Provider<SoftwareUpdateNotesDao> provider, Provider<GcmCacheDevicesDao> provider2, Provider<ConnectCapabilitiesDao> provider3, Provider<CalmeLinHistoryDao> provider4) {
        return new ExplorePairingDatabaseDelegateFactory(provider, provider2, provider3, provider4);
    }

    public static ExplorePairingDatabaseDelegate provideDelegate(SoftwareUpdateNotesDao softwareUpdateNotesDao, GcmCacheDevicesDao gcmCacheDevicesDao, ConnectCapabilitiesDao connectCapabilitiesDao, CalmeLinHistoryDao calmeLinHistoryDao) {
        return new ExplorePairingDatabaseDelegate(softwareUpdateNotesDao, gcmCacheDevicesDao, connectCapabilitiesDao, calmeLinHistoryDao);
    }

    @Override // ut.Provider
    public ExplorePairingDatabaseDelegate get() {
        // Each call queries all four providers once, in constructor order.
        return provideDelegate(this.softwareUpdateNotesProvider.get(), this.gcmCacheDevicesProvider.get(), this.connectCapabilitiesProvider.get(), this.calmeLinHistoryProvider.get());
    }
}
