/*
 * Builds the ActiveLineDatabaseFacade, the type the DAO factories take, from an
 * ActiveLineDatabaseFactory. Each get() fetches a new factory from arg0Provider and passes it to
 * ActiveLineProviders. A null result throws in checkNotNullFromProvides.
 */
package activeline.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalDatabaseFactory implements Factory<ActiveLineDatabaseFacade> {
  public final Provider<ActiveLineDatabaseFactory> arg0Provider;

  public LocalDatabaseFactory(Provider<ActiveLineDatabaseFactory> arg0Provider) {
    this.arg0Provider = arg0Provider;
  }

  @Override
  public ActiveLineDatabaseFacade get() {
    // Whether one database object is shared depends on the scope of the provider, not on this
    // class.
    return provideLocalDatabase(arg0Provider.get());
  }

  public static LocalDatabaseFactory create(Provider<ActiveLineDatabaseFactory> arg0Provider) {
    return new LocalDatabaseFactory(arg0Provider);
  }

  public static ActiveLineDatabaseFacade provideLocalDatabase(
      ActiveLineDatabaseFactory builder) {
    return Preconditions.checkNotNullFromProvides(ActiveLineProviders.provideDatabase(builder));
  }
}
