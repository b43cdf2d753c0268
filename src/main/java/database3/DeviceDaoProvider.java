/*
 * Dagger factory for a SyncTimeStore: each get takes a MessagesDatabaseAccess from the injected
 * provider and returns what DaoAccessors.INSTANCE.getSyncHistoryDao gives for it.
 */
package database3;

import app.sync4.SyncTimeStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeviceDaoProvider implements Factory<SyncTimeStore> {
  public final Provider<MessagesDatabaseAccess> databaseProvider;

  public DeviceDaoProvider(Provider<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SyncTimeStore get() {
    return provideDeviceDao(databaseProvider.get());
  }

  public static DeviceDaoProvider create(Provider<MessagesDatabaseAccess> databaseProvider) {
    return new DeviceDaoProvider(databaseProvider);
  }

  public static SyncTimeStore provideDeviceDao(MessagesDatabaseAccess database) {
    // A null result from the accessor throws NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(DaoAccessors.INSTANCE.getSyncHistoryDao(database));
  }
}
