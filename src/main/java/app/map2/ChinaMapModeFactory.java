/*
 * Provides ChinaMapModePreference objects to Dagger from a single RxSharedPreferences provider.
 * The preferences are fetched again on each get(), and create() returns a new factory on every
 * call.
 */
package app.map2;

import dagger.internal.Factory;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import javax.inject.Provider;

/**
 * Wraps the RxSharedPreferences from preferencesProvider in a ChinaMapModePreference. Each get() builds a new
 * wrapper.
 */
public final class ChinaMapModeFactory implements Factory<ChinaMapModePreference> {
  public final Provider<RxSharedPreferences> preferencesProvider;

  public ChinaMapModeFactory(Provider<RxSharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static ChinaMapModeFactory create(
      Provider<RxSharedPreferences> preferencesProvider) {
    return new ChinaMapModeFactory(preferencesProvider);
  }

  /**
   * Skips the provider for callers that already hold the RxSharedPreferences instance.
   */
  public static ChinaMapModePreference newInstance(RxSharedPreferences preferences) {
    return new ChinaMapModePreference(preferences);
  }
  
  @Override
  public ChinaMapModePreference get() {
    // A provider failure propagates, and no preference wrapper is made.
    return newInstance(preferencesProvider.get());
  }
}
