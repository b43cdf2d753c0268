package app.settings3;

import android.content.SharedPreferences;

import bs.e_2;

import ut.a_2;

/**
 * Every get() reads the provider again and builds a new TrackingLogPreferences, so no instance is
 * shared between calls.
 */
public final class SharedPreferencesFactory implements e_2<TrackingLogPreferences> {
  public final a_2<SharedPreferences> preferencesProvider;

  public SharedPreferencesFactory(a_2<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TrackingLogPreferences get() {
    return providePreferenceStore(preferencesProvider.get());
  }

  public static SharedPreferencesFactory create(a_2<SharedPreferences> preferencesProvider) {
    return new SharedPreferencesFactory(preferencesProvider);
  }

  public static TrackingLogPreferences providePreferenceStore(SharedPreferences preferences) {
    return new TrackingLogPreferences(preferences);
  }
}
