/*
 * Passes the RxSharedPreferences from appSettingsProvider to
 * RepositoryProvider.createSearchSettingsRepository. The static provide method does the same for a
 * caller that already holds the preferences.
 */
package app.injection;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import ui.util.SearchSettingsSharedPreferencesRepository;

/**
 * Builds the search-settings repository from a RxSharedPreferences. Nothing is held between calls, so
 * each get() creates a new repository.
 */
public final class SearchSettingsRepositoryFactory implements dagger.internal.Factory<SearchSettingsSharedPreferencesRepository> {
  /**
   * The bound source decides which preferences arrive here. AppSettingsFactory and
   * PrefsAppSettingsFactory in this package both produce this type.
   */
  public final javax.inject.Provider<RxSharedPreferences> appSettingsProvider;

  public SearchSettingsRepositoryFactory(javax.inject.Provider<RxSharedPreferences> appSettingsProvider) {
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public SearchSettingsSharedPreferencesRepository get() {
    return provideSearchSettingsRepository(appSettingsProvider.get());
  }

  public static SearchSettingsRepositoryFactory create(
      javax.inject.Provider<RxSharedPreferences> appSettingsProvider) {
    return new SearchSettingsRepositoryFactory(appSettingsProvider);
  }

  public static SearchSettingsSharedPreferencesRepository provideSearchSettingsRepository(
      RxSharedPreferences appSettings) {
    // If the creator returns null, Dagger's provides check fails fast with NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        RepositoryProvider.createSearchSettingsRepository(
        appSettings));
  }
}
