/*
 * Dagger factory for the contacts DAO: each get asks the injected provider for a
 * MessagesDatabaseAccess and passes it to provideContactsDao, which fetches the DAO from
 * DaoAccessors.INSTANCE.
 */
package database3;

import com.garmin.explore.database.inreach.messages.dao.ContactsDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContactsDaoProvider implements Factory<ContactsDao> {
  public final Provider<MessagesDatabaseAccess> databaseProvider;

  public ContactsDaoProvider(Provider<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ContactsDao get() {
    return provideContactsDao(databaseProvider.get());
  }

  public static ContactsDaoProvider create(Provider<MessagesDatabaseAccess> databaseProvider) {
    return new ContactsDaoProvider(databaseProvider);
  }

  public static ContactsDao provideContactsDao(MessagesDatabaseAccess database) {
    // checkNotNullFromProvides throws NullPointerException if the accessor returns null, so get
    // never yields null.
    return Preconditions.checkNotNullFromProvides(DaoAccessors.INSTANCE.getContactsDao(database));
  }
}
