package activeline.storage;

import bs.e_2;
import bs.h_2;

import ut.a_2;

/**
 * Each get() pulls a builder from the supplier and turns it into a database. Any reuse depends on
 * that supplier.
 */
public final class LocalDatabaseFactory implements e_2<ActiveLineDatabaseFacade> {
  public final a_2<ActiveLineDatabaseFactory> arg0Provider;

  public LocalDatabaseFactory(a_2<ActiveLineDatabaseFactory> arg0Provider) {
    this.arg0Provider = arg0Provider;
  }

  @Override
  public ActiveLineDatabaseFacade get() {
    return provideLocalDatabase(arg0Provider.get());
  }

  public static LocalDatabaseFactory create(a_2<ActiveLineDatabaseFactory> arg0Provider) {
    return new LocalDatabaseFactory(arg0Provider);
  }

  public static ActiveLineDatabaseFacade provideLocalDatabase(
      ActiveLineDatabaseFactory builder) {
    return h_2.f(ActiveLineProviders.provideDatabase(builder));
  }
}
