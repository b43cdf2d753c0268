package activeline.storage;

import bs.e_2;
import bs.h_2;

import ut.a_2;

/**
 * Supplies the tracking point DAO. Each get() asks the supplier for the database again, with no
 * caching here.
 */
public final class RealtimePointsDaoFactory implements e_2<TrackingPointDao> {
  public final a_2<ActiveLineDatabaseFacade> arg0Provider;

  public RealtimePointsDaoFactory(a_2<ActiveLineDatabaseFacade> arg0Provider) {
    this.arg0Provider = arg0Provider;
  }

  @Override
  public TrackingPointDao get() {
    return provideRealtimePointsDao(arg0Provider.get());
  }

  public static RealtimePointsDaoFactory create(a_2<ActiveLineDatabaseFacade> arg0Provider) {
    return new RealtimePointsDaoFactory(arg0Provider);
  }

  public static TrackingPointDao provideRealtimePointsDao(ActiveLineDatabaseFacade db) {
    return h_2.f(ActiveLineProviders.provideTrackingPointDao(db));
  }
}
