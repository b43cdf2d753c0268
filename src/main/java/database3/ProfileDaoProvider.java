package database3;

import app.sync4.ImeiHistoryStore;

import bs.e_2;
import bs.h_2;
import ut.a_2;

public final class ProfileDaoProvider implements e_2<ImeiHistoryStore> {
  public final a_2<MessagesDatabaseAccess> databaseProvider;

  public ProfileDaoProvider(a_2<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ImeiHistoryStore get() {
    // Gets the database from the provider on every call, then builds the store from it.
    return provideProfileDao(databaseProvider.get());
  }

  public static ProfileDaoProvider create(a_2<MessagesDatabaseAccess> databaseProvider) {
    return new ProfileDaoProvider(databaseProvider);
  }

  /**
   * Static so a store can be built from a database already in hand.
   */
  public static ImeiHistoryStore provideProfileDao(MessagesDatabaseAccess database) {
    return h_2.f(DaoAccessors.INSTANCE.getWebSyncHistoryDao(database));
  }
}
