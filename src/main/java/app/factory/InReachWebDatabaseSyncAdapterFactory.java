/*
 * Builds InReachWebDatabaseSyncAdapter instances from a MessagesDatabaseAccess and three message
 * DAOs: contacts, deletes and transactions. Providers for each are held in final fields and
 * supplied through the constructor or through create. get() resolves all four providers in field
 * order, then delegates to newInstance, which calls the adapter's constructor. newInstance can
 * also be used directly with values a caller already holds.
 */
package app.factory;

import dagger.internal.Factory;

import com.garmin.explore.database.inreach.messages.dao.ContactsDao;
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao;
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao;
import com.garmin.explore.sync.messages.InReachWebDatabaseSyncAdapter;

import database3.MessagesDatabaseAccess;

import javax.inject.Provider;

public final class InReachWebDatabaseSyncAdapterFactory implements Factory<InReachWebDatabaseSyncAdapter> {
  /**
   * The first constructor argument; the three DAO providers follow in the order contacts, delete,
   * transaction.
   */
  public final Provider<MessagesDatabaseAccess> messagesDatabaseAccessProvider;

  public final Provider<ContactsDao> contactsDaoProvider;

  public final Provider<InReachDeleteDao> deleteDaoProvider;

  public final Provider<InReachTransactionDao> transactionDaoProvider;

  public InReachWebDatabaseSyncAdapterFactory(
      Provider<MessagesDatabaseAccess> messagesDatabaseAccessProvider,
      Provider<ContactsDao> contactsDaoProvider, Provider<InReachDeleteDao> deleteDaoProvider,
      Provider<InReachTransactionDao> transactionDaoProvider) {
    this.messagesDatabaseAccessProvider = messagesDatabaseAccessProvider;
    this.contactsDaoProvider = contactsDaoProvider;
    this.deleteDaoProvider = deleteDaoProvider;
    this.transactionDaoProvider = transactionDaoProvider;
  }

  public static InReachWebDatabaseSyncAdapterFactory create(
      Provider<MessagesDatabaseAccess> messagesDatabaseAccessProvider,
      Provider<ContactsDao> contactsDaoProvider,
      Provider<InReachDeleteDao> deleteDaoProvider,
      Provider<InReachTransactionDao> transactionDaoProvider) {
    return new InReachWebDatabaseSyncAdapterFactory(messagesDatabaseAccessProvider, contactsDaoProvider, deleteDaoProvider, transactionDaoProvider);
  }

  public static InReachWebDatabaseSyncAdapter newInstance(
      MessagesDatabaseAccess messagesDatabaseAccess, ContactsDao contactsDao,
      InReachDeleteDao deleteDao, InReachTransactionDao transactionDao) {
    // Parameters go straight through in the same order; a new adapter is made each time with no
    // null checks, so any null value reaches the adapter's constructor as is.
    return new InReachWebDatabaseSyncAdapter(messagesDatabaseAccess, contactsDao, deleteDao, transactionDao);
  }

  @Override
  public InReachWebDatabaseSyncAdapter get() {
    // Each provider is queried once per call, so a provider that creates new objects gives this
    // adapter its own DAO instances.
    return newInstance(messagesDatabaseAccessProvider.get(), contactsDaoProvider.get(), deleteDaoProvider.get(), transactionDaoProvider.get());
  }
}
