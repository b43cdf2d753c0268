package app.injection;

import n8.j_2;
import util.SeenNewFeaturesRepository;

/**
 * Builds SeenNewFeaturesRepository from a j_2. No instance is kept here, so each get()
 * creates a new repository.
 */
public final class SeenNewFeaturesRepositoryFactory implements bs.e_2<SeenNewFeaturesRepository> {
  public final ut.a_2<j_2> appSettingsProvider;

  public SeenNewFeaturesRepositoryFactory(ut.a_2<j_2> appSettingsProvider) {
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public SeenNewFeaturesRepository get() {
    return provideSeenNewFeaturesRepository(appSettingsProvider.get());
  }

  public static SeenNewFeaturesRepositoryFactory create(
      ut.a_2<j_2> appSettingsProvider) {
    return new SeenNewFeaturesRepositoryFactory(appSettingsProvider);
  }

  /**
   * Static so the repository can be built without a factory; get() delegates here.
   */
  public static SeenNewFeaturesRepository provideSeenNewFeaturesRepository(
      j_2 appSettings) {
    return bs.h_2.f(
        RepositoryProvider.createSeenNewFeaturesRepository(
        appSettings));
  }
}
