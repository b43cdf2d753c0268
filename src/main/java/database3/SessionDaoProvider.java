package database3;

import app.sync4.WebSyncStore;

import bs.e_2;
import bs.h_2;
import ut.a_2;

public final class SessionDaoProvider implements e_2<WebSyncStore> {
  public final a_2<MessagesDatabaseAccess> databaseProvider;

  public SessionDaoProvider(a_2<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WebSyncStore get() {
    // Gets the database from the provider on every call, then builds the store from it.
    return provideSessionDao(databaseProvider.get());
  }

  public static SessionDaoProvider create(a_2<MessagesDatabaseAccess> databaseProvider) {
    return new SessionDaoProvider(databaseProvider);
  }

  /**
   * Static so a store can be built from a database already in hand.
   */
  public static WebSyncStore provideSessionDao(MessagesDatabaseAccess database) {
    return h_2.f(DaoAccessors.INSTANCE.getPresetMessagesDao(database));
  }
}
