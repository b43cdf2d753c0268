package app.map2;

import dagger.internal.Factory;

import n8.j_2;

import javax.inject.Provider;

/**
 * Wraps the j_2 from preferencesProvider in a ChinaMapModePreference. Each get() builds a new
 * wrapper.
 */
public final class ChinaMapModeFactory implements Factory<ChinaMapModePreference> {
  public final Provider<j_2> preferencesProvider;

  public ChinaMapModeFactory(Provider<j_2> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static ChinaMapModeFactory create(
      Provider<j_2> preferencesProvider) {
    return new ChinaMapModeFactory(preferencesProvider);
  }

  public static ChinaMapModePreference newInstance(j_2 preferences) {
    return new ChinaMapModePreference(preferences);
  }
  
  @Override
  public ChinaMapModePreference get() {
    return newInstance(preferencesProvider.get());
  }
}
