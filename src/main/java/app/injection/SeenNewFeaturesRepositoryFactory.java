package app.injection;

import preferences.PreferenceStore;
import util.SeenNewFeaturesRepository;

/**
 * Builds SeenNewFeaturesRepository from a PreferenceStore. No instance is kept here, so each get()
 * creates a new repository.
 */
public final class SeenNewFeaturesRepositoryFactory implements bs.e_2<SeenNewFeaturesRepository> {
  public final ut.a_2<PreferenceStore> appSettingsProvider;

  public SeenNewFeaturesRepositoryFactory(ut.a_2<PreferenceStore> appSettingsProvider) {
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public SeenNewFeaturesRepository get() {
    return provideSeenNewFeaturesRepository(appSettingsProvider.get());
  }

  public static SeenNewFeaturesRepositoryFactory create(
      ut.a_2<PreferenceStore> appSettingsProvider) {
    return new SeenNewFeaturesRepositoryFactory(appSettingsProvider);
  }

  /**
   * Static so the repository can be built without a factory; get() delegates here.
   */
  public static SeenNewFeaturesRepository provideSeenNewFeaturesRepository(
      PreferenceStore appSettings) {
    return bs.h_2.f(
        RepositoryProvider.createSeenNewFeaturesRepository(
        appSettings));
  }
}
