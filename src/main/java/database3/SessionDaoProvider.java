/*
 * Dagger factory for a WebSyncStore, produced by DaoAccessors.INSTANCE.getPresetMessagesDao from
 * the MessagesDatabaseAccess that get pulls from the injected provider on each call.
 */
package database3;

import app.sync4.WebSyncStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionDaoProvider implements Factory<WebSyncStore> {
  public final Provider<MessagesDatabaseAccess> databaseProvider;

  public SessionDaoProvider(Provider<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WebSyncStore get() {
    return provideSessionDao(databaseProvider.get());
  }

  public static SessionDaoProvider create(Provider<MessagesDatabaseAccess> databaseProvider) {
    return new SessionDaoProvider(databaseProvider);
  }

  public static WebSyncStore provideSessionDao(MessagesDatabaseAccess database) {
    // A null result is turned into a NullPointerException rather than returned.
    return Preconditions.checkNotNullFromProvides(DaoAccessors.INSTANCE.getPresetMessagesDao(database));
  }
}
