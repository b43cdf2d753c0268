/*
 * Creates a ContactsGenericSyncDataSource from six dependencies held as providers. Each get() asks
 * every provider for one value, in constructor order, and passes them to
 * newContactsSyncDataSource, which calls the constructor directly. Every get() therefore yields a
 * new data source, though its dependencies may be shared if their providers share them.
 */
package app.lanvimex;

import dagger.internal.Factory;
import com.garmin.explore.database.inreach.messages.dao.ContactsDao;
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao;
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao;
import com.garmin.explore.sync.generic.ContactsGenericSyncDataSource;
import app.library.entity.DeviceDao;
import app.explore.di.ExploreServiceApi;
import contactsync.ContactSyncRepository;
import javax.inject.Provider;

public final class ContactsGenericSyncDataSourceFactory implements Factory<ContactsGenericSyncDataSource> {
    public final Provider<ContactsDao> contactsDaoProvider;
    public final Provider<ExploreServiceApi> errorHandlerProvider;
    public final Provider<InReachDeleteDao> inReachDeleteDaoProvider;
    public final Provider<InReachTransactionDao> inReachTransactionDaoProvider;
    /**
     * transportProvider supplies the ContactSyncRepository, repositoryProvider the DeviceDao and
     * errorHandlerProvider the ExploreServiceApi.
     */
    public final Provider<ContactSyncRepository> transportProvider;
    public final Provider<DeviceDao> repositoryProvider;

    /**
     * Parameter order is contacts DAO, delete DAO, DeviceDao, transaction DAO,
     * ContactSyncRepository, ExploreServiceApi, which differs from the field declaration order.
     * The six types differ, so passing providers out of order fails to compile rather than
     * miswiring.
     */
    public ContactsGenericSyncDataSourceFactory(Provider<ContactsDao> provider, Provider<InReachDeleteDao> provider2, Provider<DeviceDao> provider3, Provider<InReachTransactionDao> provider4, Provider<ContactSyncRepository> provider5, Provider<ExploreServiceApi> provider6) {
        this.contactsDaoProvider = provider;
        this.inReachDeleteDaoProvider = provider2;
        this.repositoryProvider = provider3;
        this.inReachTransactionDaoProvider = provider4;
        this.transportProvider = provider5;
        this.errorHandlerProvider = provider6;
    }

    public static ContactsGenericSyncDataSourceFactory create(Provider<ContactsDao> provider, Provider<InReachDeleteDao> provider2, Provider<DeviceDao> provider3, Provider<InReachTransactionDao> provider4, Provider<ContactSyncRepository> provider5, Provider<ExploreServiceApi> provider6) {
        return new ContactsGenericSyncDataSourceFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    /**
     * Takes the same argument order as the factory constructor, so code outside dependency
     * injection can build a data source from plain values without wrapping them in providers.
     */
    public static ContactsGenericSyncDataSource newContactsSyncDataSource(ContactsDao contactsDao, InReachDeleteDao inReachDeleteDao, DeviceDao deviceDao, InReachTransactionDao inReachTransactionDao, ContactSyncRepository contactSyncRepository, ExploreServiceApi exploreServiceApi) {
        return new ContactsGenericSyncDataSource(contactsDao, inReachDeleteDao, deviceDao, inReachTransactionDao, contactSyncRepository, exploreServiceApi);
    }

    @Override // ut.Provider
    public ContactsGenericSyncDataSource get() {
        // Each call queries all six providers once, left to right; this factory caches nothing.
        return newContactsSyncDataSource(this.contactsDaoProvider.get(), this.inReachDeleteDaoProvider.get(), this.repositoryProvider.get(), this.inReachTransactionDaoProvider.get(), this.transportProvider.get(), this.errorHandlerProvider.get());
    }
}
