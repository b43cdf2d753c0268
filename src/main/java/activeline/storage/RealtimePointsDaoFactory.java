/*
 * Supplies a TrackingPointDao on each get() by fetching the database facade from arg0Provider and
 * handing it to ActiveLineProviders. checkNotNullFromProvides throws if the result is null, so no
 * null DAO is injected.
 */
package activeline.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RealtimePointsDaoFactory implements Factory<TrackingPointDao> {
  public final Provider<ActiveLineDatabaseFacade> arg0Provider;

  public RealtimePointsDaoFactory(Provider<ActiveLineDatabaseFacade> arg0Provider) {
    this.arg0Provider = arg0Provider;
  }

  @Override
  public TrackingPointDao get() {
    return provideRealtimePointsDao(arg0Provider.get());
  }

  public static RealtimePointsDaoFactory create(Provider<ActiveLineDatabaseFacade> arg0Provider) {
    return new RealtimePointsDaoFactory(arg0Provider);
  }

  public static TrackingPointDao provideRealtimePointsDao(ActiveLineDatabaseFacade db) {
    return Preconditions.checkNotNullFromProvides(ActiveLineProviders.provideTrackingPointDao(db));
  }
}
