package app.map2;

import bs.e_2;

import n8.j_2;

import ut.a_2;

/**
 * Wraps the j_2 from preferencesProvider in a ChinaMapModePreference. Each get() builds a new
 * wrapper.
 */
public final class ChinaMapModeFactory implements e_2<ChinaMapModePreference> {
  public final a_2<j_2> preferencesProvider;

  public ChinaMapModeFactory(a_2<j_2> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static ChinaMapModeFactory create(
      a_2<j_2> preferencesProvider) {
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
