package di.providers;

import bs.e_2;
import bs.h_2;
import database2.DatabaseProvider;
import ut.a_2;

/**
 * Supplies an InReachTrackDatabase built from the DatabaseProvider fetched on each get. Nothing is
 * cached in this class.
 */
public final class ServiceProviderFactory implements e_2<InReachTrackDatabase> {
  public final a_2<DatabaseProvider> dbProvider;

  public ServiceProviderFactory(a_2<DatabaseProvider> dbProvider) {
    this.dbProvider = dbProvider;
  }

  public static ServiceProviderFactory create(a_2<DatabaseProvider> dbProvider) {
    return new ServiceProviderFactory(dbProvider);
  }

  public static InReachTrackDatabase createInstance(DatabaseProvider databaseProvider) {
    return h_2.f(InReachModule.provideDatabase(databaseProvider));
  }

  @Override
  public InReachTrackDatabase get() {
    return createInstance(dbProvider.get());
  }
}
