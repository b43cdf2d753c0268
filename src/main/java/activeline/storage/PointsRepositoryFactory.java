package activeline.storage;

import bs.e_2;
import bs.h_2;

import ut.a_2;

/**
 * Builds a LineDao from the database supplier. Each get() asks that supplier again, so any sharing
 * depends on it.
 */
public final class PointsRepositoryFactory implements e_2<LineDao> {
  public final a_2<LocalDatabase> arg0Provider;

  public PointsRepositoryFactory(a_2<LocalDatabase> arg0Provider) {
    this.arg0Provider = arg0Provider;
  }

  @Override
  public LineDao get() {
    return provideRepository(arg0Provider.get());
  }

  public static PointsRepositoryFactory create(a_2<LocalDatabase> arg0Provider) {
    return new PointsRepositoryFactory(arg0Provider);
  }

  public static LineDao provideRepository(LocalDatabase localDatabase) {
    return h_2.f(StorageProviders.provideDao(localDatabase));
  }
}
