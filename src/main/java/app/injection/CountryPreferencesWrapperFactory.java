package app.injection;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import n8.j_2;
import javax.inject.Provider;

/**
 * Wraps whichever SharedPreferences preferencesProvider yields, using the country wrapper.
 */
public final class CountryPreferencesWrapperFactory implements Factory<j_2> {
  public final Provider<SharedPreferences> preferencesProvider;

  public CountryPreferencesWrapperFactory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public j_2 get() {
    // The SharedPreferences is fetched per call. Supplying a different store changes what gets
    // wrapped.
    return providePreferencesWrapper(preferencesProvider.get());
  }

  public static CountryPreferencesWrapperFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new CountryPreferencesWrapperFactory(preferencesProvider);
  }

  /**
   * Delegates to wrapCountryPreferences. Sibling factories use other wrap methods on the same
   * input type.
   */
  public static j_2 providePreferencesWrapper(SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(RepositoryProvider.wrapCountryPreferences(sharedPreferences));
  }
}
