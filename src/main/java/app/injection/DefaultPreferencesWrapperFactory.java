package app.injection;

import android.content.SharedPreferences;
import bs.e_2;
import bs.h_2;
import n8.j_2;
import ut.a_2;

/**
 * Wraps whichever SharedPreferences preferencesProvider yields, using the default-preferences
 * wrapper.
 */
public final class DefaultPreferencesWrapperFactory implements e_2<j_2> {
  public final a_2<SharedPreferences> preferencesProvider;

  public DefaultPreferencesWrapperFactory(a_2<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public j_2 get() {
    return providePreferencesWrapper(preferencesProvider.get());
  }

  public static DefaultPreferencesWrapperFactory create(
      a_2<SharedPreferences> preferencesProvider) {
    return new DefaultPreferencesWrapperFactory(preferencesProvider);
  }

  /**
   * Delegates to wrapDefaultPreferences. Feeding it a different store silently changes which
   * settings are read.
   */
  public static j_2 providePreferencesWrapper(SharedPreferences sharedPreferences) {
    return h_2.f(RepositoryProvider.wrapDefaultPreferences(sharedPreferences));
  }
}
