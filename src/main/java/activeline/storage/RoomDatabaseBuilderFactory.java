/*
 * Supplies an ActiveLineDatabaseFactory from an Android Context. Each get() fetches the Context
 * from arg0Provider and passes it to ActiveLineProviders.provideDatabaseFactory. A null result
 * makes checkNotNullFromProvides throw.
 */
package activeline.storage;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RoomDatabaseBuilderFactory implements Factory<ActiveLineDatabaseFactory> {
  public final Provider<Context> arg0Provider;

  public RoomDatabaseBuilderFactory(Provider<Context> arg0Provider) {
    this.arg0Provider = arg0Provider;
  }

  @Override
  public ActiveLineDatabaseFactory get() {
    return provideDatabaseBuilder(arg0Provider.get());
  }

  public static RoomDatabaseBuilderFactory create(Provider<Context> arg0Provider) {
    return new RoomDatabaseBuilderFactory(arg0Provider);
  }

  /**
   * Static so that callers holding a Context can build the factory without a provider.
   */
  public static ActiveLineDatabaseFactory provideDatabaseBuilder(Context ctx) {
    return Preconditions.checkNotNullFromProvides(ActiveLineProviders.provideDatabaseFactory(ctx));
  }
}
