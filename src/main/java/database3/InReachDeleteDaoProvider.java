/*
 * Dagger factory for InReachDeleteDao; create only stores the provider, and nothing is resolved
 * until get, which takes a MessagesDatabaseAccess from it and calls provideInReachDeleteDao.
 */
package database3;

import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class InReachDeleteDaoProvider implements Factory<InReachDeleteDao> {
  public final Provider<MessagesDatabaseAccess> databaseProvider;

  public InReachDeleteDaoProvider(Provider<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public InReachDeleteDao get() {
    return provideInReachDeleteDao(databaseProvider.get());
  }

  public static InReachDeleteDaoProvider create(
      Provider<MessagesDatabaseAccess> databaseProvider) {
    return new InReachDeleteDaoProvider(databaseProvider);
  }

  public static InReachDeleteDao provideInReachDeleteDao(MessagesDatabaseAccess database) {
    // The DAO comes from DaoAccessors.INSTANCE.getDeleteDao; checkNotNullFromProvides turns a null
    // result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DaoAccessors.INSTANCE.getDeleteDao(database));
  }
}
