/*
 * Creates a QuickTextsGenericSyncDataSource from the same five dependency types the presets data
 * source uses: RegisteredDeviceDao, WebSyncStore, ImeiHistoryStore, ContactSyncRepository and
 * ExploreServiceApi. get() draws one value from each provider and passes them to
 * newQuickTextsSyncDataSource, which calls the constructor, so each get() returns a new instance.
 */
package app.lanvimex;

import dagger.internal.Factory;
import com.garmin.account.database.RegisteredDeviceDao;
import com.garmin.explore.sync.generic.QuickTextsGenericSyncDataSource;
import app.explore.di.ExploreServiceApi;
import app.sync4.ImeiHistoryStore;
import app.sync4.WebSyncStore;
import contactsync.ContactSyncRepository;
import javax.inject.Provider;

public final class QuickTextsGenericSyncDataSourceFactory implements Factory<QuickTextsGenericSyncDataSource> {
    public final Provider<ExploreServiceApi> errorHandlerProvider;
    public final Provider<RegisteredDeviceDao> registeredDeviceDaoProvider;
    /**
     * Supplies the WebSyncStore. Whether this is the same store the presets data source receives
     * depends on how the providers passed in are bound.
     */
    public final Provider<WebSyncStore> quickTextsProvider;
    /**
     * syncStateProvider supplies the ImeiHistoryStore.
     */
    public final Provider<ImeiHistoryStore> syncStateProvider;
    public final Provider<ContactSyncRepository> transportProvider;

    /**
     * Parameter order is device DAO, WebSyncStore, ImeiHistoryStore, ContactSyncRepository,
     * ExploreServiceApi. The types all differ, so callers cannot swap two of them without a
     * compile error.
     */
    public QuickTextsGenericSyncDataSourceFactory(Provider<RegisteredDeviceDao> provider, Provider<WebSyncStore> provider2, Provider<ImeiHistoryStore> provider3, Provider<ContactSyncRepository> provider4, Provider<ExploreServiceApi> provider5) {
        this.registeredDeviceDaoProvider = provider;
        this.quickTextsProvider = provider2;
        this.syncStateProvider = provider3;
        this.transportProvider = provider4;
        this.errorHandlerProvider = provider5;
    }

    public static QuickTextsGenericSyncDataSourceFactory create(Provider<RegisteredDeviceDao> provider, Provider<WebSyncStore> provider2, Provider<ImeiHistoryStore> provider3, Provider<ContactSyncRepository> provider4, Provider<ExploreServiceApi> provider5) {
        return new QuickTextsGenericSyncDataSourceFactory(provider, provider2, provider3, provider4, provider5);
    }

    public static QuickTextsGenericSyncDataSource newQuickTextsSyncDataSource(RegisteredDeviceDao registeredDeviceDao, WebSyncStore webSyncStore, ImeiHistoryStore imeiHistoryStore, ContactSyncRepository contactSyncRepository, ExploreServiceApi exploreServiceApi) {
        return new QuickTextsGenericSyncDataSource(registeredDeviceDao, webSyncStore, imeiHistoryStore, contactSyncRepository, exploreServiceApi);
    }

    @Override // ut.Provider
    public QuickTextsGenericSyncDataSource get() {
        // Each call queries all five providers once, left to right.
        return newQuickTextsSyncDataSource(this.registeredDeviceDaoProvider.get(), this.quickTextsProvider.get(), this.syncStateProvider.get(), this.transportProvider.get(), this.errorHandlerProvider.get());
    }
}
