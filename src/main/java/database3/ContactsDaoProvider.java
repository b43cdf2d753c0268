package database3;

import com.garmin.explore.database.inreach.messages.dao.ContactsDao;

import bs.e_2;
import bs.h_2;
import ut.a_2;

public final class ContactsDaoProvider implements e_2<ContactsDao> {
  public final a_2<MessagesDatabaseAccess> databaseProvider;

  public ContactsDaoProvider(a_2<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ContactsDao get() {
    // Gets the database from the provider on every call, then builds the DAO from it.
    return provideContactsDao(databaseProvider.get());
  }

  public static ContactsDaoProvider create(a_2<MessagesDatabaseAccess> databaseProvider) {
    return new ContactsDaoProvider(databaseProvider);
  }

  /**
   * Static so a DAO can be built from a database already in hand.
   */
  public static ContactsDao provideContactsDao(MessagesDatabaseAccess database) {
    return h_2.f(DaoAccessors.INSTANCE.getContactsDao(database));
  }
}
