package activeline.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a ActiveLineDao from the database supplier. Each get() asks that supplier again, so any sharing
 * depends on it.
 */
public final class PointsRepositoryFactory implements Factory<ActiveLineDao> {
  public final Provider<ActiveLineDatabaseFacade> arg0Provider;

  public PointsRepositoryFactory(Provider<ActiveLineDatabaseFacade> arg0Provider) {
    this.arg0Provider = arg0Provider;
  }

  @Override
  public ActiveLineDao get() {
    return provideRepository(arg0Provider.get());
  }

  public static PointsRepositoryFactory create(Provider<ActiveLineDatabaseFacade> arg0Provider) {
    return new PointsRepositoryFactory(arg0Provider);
  }

  public static ActiveLineDao provideRepository(ActiveLineDatabaseFacade localDatabase) {
    return Preconditions.checkNotNullFromProvides(ActiveLineProviders.provideDao(localDatabase));
  }
}
