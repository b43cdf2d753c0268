/*
 * Dagger factory for InReachTransactionDao: get resolves the MessagesDatabaseAccess provider on
 * every call, so this class keeps no DAO of its own, and hands the database to
 * provideInReachTransactionDao.
 */
package database3;

import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class InReachTransactionDaoProvider implements Factory<InReachTransactionDao> {
  public final Provider<MessagesDatabaseAccess> databaseProvider;

  public InReachTransactionDaoProvider(Provider<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public InReachTransactionDao get() {
    return provideInReachTransactionDao(databaseProvider.get());
  }

  public static InReachTransactionDaoProvider create(
      Provider<MessagesDatabaseAccess> databaseProvider) {
    return new InReachTransactionDaoProvider(databaseProvider);
  }

  public static InReachTransactionDao provideInReachTransactionDao(
      MessagesDatabaseAccess database) {
    // The static method can also be called directly with a database; it returns
    // getTransactionDao's result or throws NullPointerException if that is null.
    return Preconditions.checkNotNullFromProvides(DaoAccessors.INSTANCE.getTransactionDao(database));
  }
}
