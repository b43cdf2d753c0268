/*
 * Hands the RxSharedPreferences from appSettingsProvider to
 * RepositoryProvider.createSeenNewFeaturesRepository. In this package, PrefsAppSettingsFactory is
 * the factory whose output comes from the seen-new-features wrapper.
 */
package app.injection;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import util.SeenNewFeaturesRepository;

/**
 * Builds SeenNewFeaturesRepository from a RxSharedPreferences. No instance is kept here, so each get()
 * creates a new repository.
 */
public final class SeenNewFeaturesRepositoryFactory implements dagger.internal.Factory<SeenNewFeaturesRepository> {
  public final javax.inject.Provider<RxSharedPreferences> appSettingsProvider;

  public SeenNewFeaturesRepositoryFactory(javax.inject.Provider<RxSharedPreferences> appSettingsProvider) {
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public SeenNewFeaturesRepository get() {
    return provideSeenNewFeaturesRepository(appSettingsProvider.get());
  }

  public static SeenNewFeaturesRepositoryFactory create(
      javax.inject.Provider<RxSharedPreferences> appSettingsProvider) {
    return new SeenNewFeaturesRepositoryFactory(appSettingsProvider);
  }

  public static SeenNewFeaturesRepository provideSeenNewFeaturesRepository(
      RxSharedPreferences appSettings) {
    // If the creator returns null, Dagger's provides check throws NullPointerException instead of
    // injecting null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        RepositoryProvider.createSeenNewFeaturesRepository(
        appSettings));
  }
}
