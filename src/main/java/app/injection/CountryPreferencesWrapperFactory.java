package app.injection;

import android.content.SharedPreferences;
import bs.e_2;
import bs.h_2;
import n8.j_2;
import ut.a_2;

/**
 * Wraps whichever SharedPreferences preferencesProvider yields, using the country wrapper.
 */
public final class CountryPreferencesWrapperFactory implements e_2<j_2> {
  public final a_2<SharedPreferences> preferencesProvider;

  public CountryPreferencesWrapperFactory(a_2<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public j_2 get() {
    // The SharedPreferences is fetched per call. Supplying a different store changes what gets
    // wrapped.
    return providePreferencesWrapper(preferencesProvider.get());
  }

  public static CountryPreferencesWrapperFactory create(
      a_2<SharedPreferences> preferencesProvider) {
    return new CountryPreferencesWrapperFactory(preferencesProvider);
  }

  /**
   * Delegates to wrapCountryPreferences. Sibling factories use other wrap methods on the same
   * input type.
   */
  public static j_2 providePreferencesWrapper(SharedPreferences sharedPreferences) {
    return h_2.f(RepositoryProvider.wrapCountryPreferences(sharedPreferences));
  }
}
