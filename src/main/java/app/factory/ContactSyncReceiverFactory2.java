/*
 * Supplies ContactSyncReceiverFactory objects to dependency injection. It holds one Provider per
 * constructor argument, and each get() pulls a value from every provider and passes them through
 * newInstance in the receiver's constructor order. The static create method does the same job as
 * the constructor, and newInstance builds the target straight from ready values with no providers
 * involved. Nothing is cached here, so every get() builds a new receiver factory; whether the DAOs
 * behind it are shared depends only on how each provider is scoped.
 */
package app.factory;

import dagger.internal.Factory;

import com.garmin.explore.database.inreach.messages.dao.ContactsDao;
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao;
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao;
import com.garmin.explore.sync.messages.ContactSyncReceiverFactory;

import app.library.entity.DeviceDao;
import contactsync.ContactSyncRepository;

import javax.inject.Provider;

public final class ContactSyncReceiverFactory2 implements Factory<ContactSyncReceiverFactory> {
  public final Provider<InReachTransactionDao> transactionDaoProvider;

  public final Provider<ContactsDao> contactsDaoProvider;

  public final Provider<InReachDeleteDao> deleteDaoProvider;

  /**
   * Despite its name, this supplies a DeviceDao; it feeds the fourth argument, which the
   * constructor calls syncStatus.
   */
  public final Provider<DeviceDao> syncStatusProvider;

  public final Provider<ContactSyncRepository> contactSyncRepositoryProvider;

  public ContactSyncReceiverFactory2(Provider<InReachTransactionDao> transactionDaoProvider,
      Provider<ContactsDao> contactsDaoProvider, Provider<InReachDeleteDao> deleteDaoProvider,
      Provider<DeviceDao> syncStatusProvider,
      Provider<ContactSyncRepository> contactSyncRepositoryProvider) {
    this.transactionDaoProvider = transactionDaoProvider;
    this.contactsDaoProvider = contactsDaoProvider;
    this.deleteDaoProvider = deleteDaoProvider;
    this.syncStatusProvider = syncStatusProvider;
    this.contactSyncRepositoryProvider = contactSyncRepositoryProvider;
  }

  public static ContactSyncReceiverFactory2 create(
      Provider<InReachTransactionDao> transactionDaoProvider,
      Provider<ContactsDao> contactsDaoProvider, Provider<InReachDeleteDao> deleteDaoProvider,
      Provider<DeviceDao> syncStatusProvider,
      Provider<ContactSyncRepository> contactSyncRepositoryProvider) {
    return new ContactSyncReceiverFactory2(transactionDaoProvider, contactsDaoProvider, deleteDaoProvider, syncStatusProvider, contactSyncRepositoryProvider);
  }

  public static ContactSyncReceiverFactory newInstance(InReachTransactionDao transactionDao,
      ContactsDao contactsDao, InReachDeleteDao deleteDao, DeviceDao syncStatus,
      ContactSyncRepository contactSyncRepository) {
    // The argument order here must match the ContactSyncReceiverFactory constructor, because two
    // of the five arguments would still compile if they were swapped with other arguments of the
    // same type.
    return new ContactSyncReceiverFactory(transactionDao, contactsDao, deleteDao, syncStatus, contactSyncRepository);
  }

  @Override
  public ContactSyncReceiverFactory get() {
    // Java evaluates these arguments left to right, so the providers are asked in field order, and
    // each is asked once per get().
    return newInstance(transactionDaoProvider.get(), contactsDaoProvider.get(), deleteDaoProvider.get(), syncStatusProvider.get(), contactSyncRepositoryProvider.get());
  }
}
