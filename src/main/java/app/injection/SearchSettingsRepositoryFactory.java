package app.injection;

import n8.j_2;
import ui.util.SearchSettingsSharedPreferencesRepository;

/**
 * Builds the search-settings repository from a j_2. Nothing is held between calls, so
 * each get() creates a new repository.
 */
public final class SearchSettingsRepositoryFactory implements dagger.internal.Factory<SearchSettingsSharedPreferencesRepository> {
  public final javax.inject.Provider<j_2> appSettingsProvider;

  public SearchSettingsRepositoryFactory(javax.inject.Provider<j_2> appSettingsProvider) {
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public SearchSettingsSharedPreferencesRepository get() {
    return provideSearchSettingsRepository(appSettingsProvider.get());
  }

  public static SearchSettingsRepositoryFactory create(
      javax.inject.Provider<j_2> appSettingsProvider) {
    return new SearchSettingsRepositoryFactory(appSettingsProvider);
  }

  /**
   * Static so callers can build the repository directly; get() only fetches the store and
   * delegates.
   */
  public static SearchSettingsSharedPreferencesRepository provideSearchSettingsRepository(
      j_2 appSettings) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        RepositoryProvider.createSearchSettingsRepository(
        appSettings));
  }
}
