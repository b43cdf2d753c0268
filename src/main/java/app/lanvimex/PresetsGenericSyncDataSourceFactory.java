/*
 * Creates a PresetsGenericSyncDataSource from a RegisteredDeviceDao, a WebSyncStore, an
 * ImeiHistoryStore, a ContactSyncRepository and an ExploreServiceApi. get() asks each provider for
 * one value and passes them to newPresetsSyncDataSource, which calls the constructor directly, so
 * every get() yields a new data source.
 */
package app.lanvimex;

import dagger.internal.Factory;
import com.garmin.account.database.RegisteredDeviceDao;
import com.garmin.explore.sync.generic.PresetsGenericSyncDataSource;
import app.explore.di.ExploreServiceApi;
import app.sync4.ImeiHistoryStore;
import app.sync4.WebSyncStore;
import contactsync.ContactSyncRepository;
import javax.inject.Provider;

public final class PresetsGenericSyncDataSourceFactory implements Factory<PresetsGenericSyncDataSource> {
    public final Provider<ExploreServiceApi> errorHandlerProvider;
    public final Provider<RegisteredDeviceDao> registeredDeviceDaoProvider;
    /**
     * presetsProvider supplies the WebSyncStore and syncStateProvider the ImeiHistoryStore.
     * QuickTextsGenericSyncDataSourceFactory takes the same five types in the same order.
     */
    public final Provider<WebSyncStore> presetsProvider;
    public final Provider<ImeiHistoryStore> syncStateProvider;
    /**
     * transportProvider supplies the ContactSyncRepository and errorHandlerProvider the
     * ExploreServiceApi.
     */
    public final Provider<ContactSyncRepository> transportProvider;

    /**
     * All five parameter types differ, so passing providers out of order causes a compile error
     * rather than a silent swap.
     */
    public PresetsGenericSyncDataSourceFactory(Provider<RegisteredDeviceDao> provider, Provider<WebSyncStore> provider2, Provider<ImeiHistoryStore> provider3, Provider<ContactSyncRepository> provider4, Provider<ExploreServiceApi> provider5) {
        this.registeredDeviceDaoProvider = provider;
        this.presetsProvider = provider2;
        this.syncStateProvider = provider3;
        this.transportProvider = provider4;
        this.errorHandlerProvider = provider5;
    }

    public static PresetsGenericSyncDataSourceFactory create(Provider<RegisteredDeviceDao> provider, Provider<WebSyncStore> provider2, Provider<ImeiHistoryStore> provider3, Provider<ContactSyncRepository> provider4, Provider<ExploreServiceApi> provider5) {
        return new PresetsGenericSyncDataSourceFactory(provider, provider2, provider3, provider4, provider5);
    }

    public static PresetsGenericSyncDataSource newPresetsSyncDataSource(RegisteredDeviceDao registeredDeviceDao, WebSyncStore webSyncStore, ImeiHistoryStore imeiHistoryStore, ContactSyncRepository contactSyncRepository, ExploreServiceApi exploreServiceApi) {
        return new PresetsGenericSyncDataSource(registeredDeviceDao, webSyncStore, imeiHistoryStore, contactSyncRepository, exploreServiceApi);
    }

    @Override // ut.Provider
    public PresetsGenericSyncDataSource get() {
        // Providers are queried in constructor order, each once per call; nothing is cached here.
        return newPresetsSyncDataSource(this.registeredDeviceDaoProvider.get(), this.presetsProvider.get(), this.syncStateProvider.get(), this.transportProvider.get(), this.errorHandlerProvider.get());
    }
}
