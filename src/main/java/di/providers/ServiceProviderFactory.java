/*
 * Supplies an InReachTrackDatabase for injection: get() obtains a DatabaseProvider from the
 * injected provider and hands it to InReachModule.provideDatabase, rejecting a null result through
 * checkNotNullFromProvides. The database it yields is the type ClientProviderFactory takes in to
 * build its DAO.
 */
package di.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import database2.DatabaseProvider;
import javax.inject.Provider;

public final class ServiceProviderFactory implements Factory<InReachTrackDatabase> {
  public final Provider<DatabaseProvider> dbProvider;

  public ServiceProviderFactory(Provider<DatabaseProvider> dbProvider) {
    this.dbProvider = dbProvider;
  }

  public static ServiceProviderFactory create(Provider<DatabaseProvider> dbProvider) {
    return new ServiceProviderFactory(dbProvider);
  }

  public static InReachTrackDatabase createInstance(DatabaseProvider databaseProvider) {
    return Preconditions.checkNotNullFromProvides(InReachModule.provideDatabase(databaseProvider));
  }

  @Override
  public InReachTrackDatabase get() {
    return createInstance(dbProvider.get());
  }
}
