package database3;

import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao;

import bs.e_2;
import bs.h_2;
import ut.a_2;

public final class InReachTransactionDaoProvider implements e_2<InReachTransactionDao> {
  public final a_2<MessagesDatabaseAccess> databaseProvider;

  public InReachTransactionDaoProvider(a_2<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public InReachTransactionDao get() {
    // The database is fetched again on each call, and the DAO is built from it; nothing is cached
    // here.
    return provideInReachTransactionDao(databaseProvider.get());
  }

  public static InReachTransactionDaoProvider create(
      a_2<MessagesDatabaseAccess> databaseProvider) {
    return new InReachTransactionDaoProvider(databaseProvider);
  }

  /**
   * Static so callers with a database already open can build the DAO without a provider.
   */
  public static InReachTransactionDao provideInReachTransactionDao(
      MessagesDatabaseAccess database) {
    return h_2.f(DaoAccessors.INSTANCE.getTransactionDao(database));
  }
}
