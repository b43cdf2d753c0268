package app.injection;

import preferences.PreferenceStore;
import ui.util.SearchSettingsSharedPreferencesRepository;

/**
 * Builds the search-settings repository from a PreferenceStore. Nothing is held between calls, so
 * each get() creates a new repository.
 */
public final class SearchSettingsRepositoryFactory implements bs.e_2<SearchSettingsSharedPreferencesRepository> {
  public final ut.a_2<PreferenceStore> appSettingsProvider;

  public SearchSettingsRepositoryFactory(ut.a_2<PreferenceStore> appSettingsProvider) {
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public SearchSettingsSharedPreferencesRepository get() {
    return provideSearchSettingsRepository(appSettingsProvider.get());
  }

  public static SearchSettingsRepositoryFactory create(
      ut.a_2<PreferenceStore> appSettingsProvider) {
    return new SearchSettingsRepositoryFactory(appSettingsProvider);
  }

  /**
   * Static so callers can build the repository directly; get() only fetches the store and
   * delegates.
   */
  public static SearchSettingsSharedPreferencesRepository provideSearchSettingsRepository(
      PreferenceStore appSettings) {
    return bs.h_2.f(
        RepositoryProvider.createSearchSettingsRepository(
        appSettings));
  }
}
