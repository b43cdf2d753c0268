package activeline.storage;

import bs.e_2;
import bs.h_2;

import ut.a_2;

/**
 * Each get() pulls a builder from the supplier and turns it into a database. Any reuse depends on
 * that supplier.
 */
public final class LocalDatabaseFactory implements e_2<LocalDatabase> {
  public final a_2<LocalDatabaseBuilder> arg0Provider;

  public LocalDatabaseFactory(a_2<LocalDatabaseBuilder> arg0Provider) {
    this.arg0Provider = arg0Provider;
  }

  @Override
  public LocalDatabase get() {
    return provideLocalDatabase(arg0Provider.get());
  }

  public static LocalDatabaseFactory create(a_2<LocalDatabaseBuilder> arg0Provider) {
    return new LocalDatabaseFactory(arg0Provider);
  }

  public static LocalDatabase provideLocalDatabase(
      LocalDatabaseBuilder builder) {
    return h_2.f(StorageProviders.provideDatabase(builder));
  }
}
