/*
 * Dagger factory for an ImeiHistoryStore: get takes a MessagesDatabaseAccess from the injected
 * provider and returns what DaoAccessors.INSTANCE.getWebSyncHistoryDao yields for it.
 */
package database3;

import app.sync4.ImeiHistoryStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileDaoProvider implements Factory<ImeiHistoryStore> {
  public final Provider<MessagesDatabaseAccess> databaseProvider;

  public ProfileDaoProvider(Provider<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ImeiHistoryStore get() {
    return provideProfileDao(databaseProvider.get());
  }

  public static ProfileDaoProvider create(Provider<MessagesDatabaseAccess> databaseProvider) {
    return new ProfileDaoProvider(databaseProvider);
  }

  public static ImeiHistoryStore provideProfileDao(MessagesDatabaseAccess database) {
    // checkNotNullFromProvides throws NullPointerException when the accessor returns null, so
    // callers of get never see null.
    return Preconditions.checkNotNullFromProvides(DaoAccessors.INSTANCE.getWebSyncHistoryDao(database));
  }
}
