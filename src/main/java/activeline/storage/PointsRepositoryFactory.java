package activeline.storage;

import bs.e_2;
import bs.h_2;

import ut.a_2;

/**
 * Builds a ActiveLineDao from the database supplier. Each get() asks that supplier again, so any sharing
 * depends on it.
 */
public final class PointsRepositoryFactory implements e_2<ActiveLineDao> {
  public final a_2<ActiveLineDatabaseFacade> arg0Provider;

  public PointsRepositoryFactory(a_2<ActiveLineDatabaseFacade> arg0Provider) {
    this.arg0Provider = arg0Provider;
  }

  @Override
  public ActiveLineDao get() {
    return provideRepository(arg0Provider.get());
  }

  public static PointsRepositoryFactory create(a_2<ActiveLineDatabaseFacade> arg0Provider) {
    return new PointsRepositoryFactory(arg0Provider);
  }

  public static ActiveLineDao provideRepository(ActiveLineDatabaseFacade localDatabase) {
    return h_2.f(ActiveLineProviders.provideDao(localDatabase));
  }
}
