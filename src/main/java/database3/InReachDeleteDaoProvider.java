package database3;

import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao;

import bs.e_2;
import bs.h_2;
import ut.a_2;

public final class InReachDeleteDaoProvider implements e_2<InReachDeleteDao> {
  public final a_2<MessagesDatabaseAccess> databaseProvider;

  public InReachDeleteDaoProvider(a_2<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public InReachDeleteDao get() {
    // The database is fetched again on each call; nothing is cached in this class.
    return provideInReachDeleteDao(databaseProvider.get());
  }

  public static InReachDeleteDaoProvider create(
      a_2<MessagesDatabaseAccess> databaseProvider) {
    return new InReachDeleteDaoProvider(databaseProvider);
  }

  /**
   * Static so callers with a database already open can build the DAO without a provider.
   */
  public static InReachDeleteDao provideInReachDeleteDao(MessagesDatabaseAccess database) {
    return h_2.f(DaoAccessors.INSTANCE.getDeleteDao(database));
  }
}
