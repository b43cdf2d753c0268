package activeline.storage;

import android.content.Context;

import bs.e_2;
import bs.h_2;

import ut.a_2;

/**
 * Turns the supplied Context into a database builder on every get(). Nothing is cached here, so
 * repeated calls run the provider again.
 */
public final class RoomDatabaseBuilderFactory implements e_2<ActiveLineDatabaseFactory> {
  public final a_2<Context> arg0Provider;

  public RoomDatabaseBuilderFactory(a_2<Context> arg0Provider) {
    this.arg0Provider = arg0Provider;
  }

  @Override
  public ActiveLineDatabaseFactory get() {
    return provideDatabaseBuilder(arg0Provider.get());
  }

  public static RoomDatabaseBuilderFactory create(a_2<Context> arg0Provider) {
    return new RoomDatabaseBuilderFactory(arg0Provider);
  }

  public static ActiveLineDatabaseFactory provideDatabaseBuilder(Context ctx) {
    return h_2.f(ActiveLineProviders.provideDatabaseFactory(ctx));
  }
}
