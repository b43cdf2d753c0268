/*
 * Creates a MessagesGenericSyncDataSource from a MessagesDao, a ContactSyncRepository, a message
 * status cursor factory and an ExploreServiceApi. get() pulls one value from each provider and
 * passes them to newMessagesSyncDataSource, which calls the constructor, so each get() returns a
 * distinct data source object.
 */
package app.lanvimex;

import dagger.internal.Factory;
import com.garmin.explore.database.inreach.messages.dao.MessagesDao;
import com.garmin.explore.sync.generic.MessagesGenericSyncDataSource;
import com.garmin.explore.sync.messages.MessageStatusGenericSyncIncomingCursor;
import app.explore.di.ExploreServiceApi;
import contactsync.ContactSyncRepository;
import javax.inject.Provider;

public final class MessagesGenericSyncDataSourceFactory implements Factory<MessagesGenericSyncDataSource> {
    /**
     * Supplies the MessageStatusCursorFactory nested in MessageStatusGenericSyncIncomingCursor;
     * the data source receives this factory rather than a cursor.
     */
    public final Provider<MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory> cursorProvider;
    public final Provider<ExploreServiceApi> errorHandlerProvider;
    public final Provider<MessagesDao> messagesDaoProvider;
    /**
     * transportProvider supplies the ContactSyncRepository and errorHandlerProvider the
     * ExploreServiceApi.
     */
    public final Provider<ContactSyncRepository> transportProvider;

    /**
     * Constructor order is DAO, ContactSyncRepository, cursor factory, ExploreServiceApi. The four
     * types differ, so a misordered call fails to compile.
     */
    public MessagesGenericSyncDataSourceFactory(Provider<MessagesDao> provider, Provider<ContactSyncRepository> provider2, Provider<MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory> provider3, Provider<ExploreServiceApi> provider4) {
        this.messagesDaoProvider = provider;
        this.transportProvider = provider2;
        this.cursorProvider = provider3;
        this.errorHandlerProvider = provider4;
    }

    public static MessagesGenericSyncDataSourceFactory create(Provider<MessagesDao> provider, Provider<ContactSyncRepository> provider2, Provider<MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory> provider3, Provider<ExploreServiceApi> provider4) {
        return new MessagesGenericSyncDataSourceFactory(provider, provider2, provider3, provider4);
    }

    public static MessagesGenericSyncDataSource newMessagesSyncDataSource(MessagesDao messagesDao, ContactSyncRepository contactSyncRepository, MessageStatusGenericSyncIncomingCursor.MessageStatusCursorFactory messageStatusCursorFactory, ExploreServiceApi exploreServiceApi) {
        return new MessagesGenericSyncDataSource(messagesDao, contactSyncRepository, messageStatusCursorFactory, exploreServiceApi);
    }

    @Override // ut.Provider
    public MessagesGenericSyncDataSource get() {
        // Providers are queried left to right, in constructor order, once per call.
        return newMessagesSyncDataSource(this.messagesDaoProvider.get(), this.transportProvider.get(), this.cursorProvider.get(), this.errorHandlerProvider.get());
    }
}
