package database3;

import app.sync4.SyncTimeStore;

import bs.e_2;
import bs.h_2;
import ut.a_2;

public final class DeviceDaoProvider implements e_2<SyncTimeStore> {
  public final a_2<MessagesDatabaseAccess> databaseProvider;

  public DeviceDaoProvider(a_2<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SyncTimeStore get() {
    // Gets the database from the provider on every call, then builds the store from it.
    return provideDeviceDao(databaseProvider.get());
  }

  public static DeviceDaoProvider create(a_2<MessagesDatabaseAccess> databaseProvider) {
    return new DeviceDaoProvider(databaseProvider);
  }

  /**
   * Static so a store can be built from a database already in hand.
   */
  public static SyncTimeStore provideDeviceDao(MessagesDatabaseAccess database) {
    return h_2.f(DaoAccessors.INSTANCE.getSyncHistoryDao(database));
  }
}
