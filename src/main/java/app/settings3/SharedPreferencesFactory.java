/*
 * Dagger factory that wraps the provided SharedPreferences in a new TrackingLogPreferences on each
 * get(); create() builds the factory, and providePreferenceStore builds a store without a
 * provider.
 */
package app.settings3;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<TrackingLogPreferences> {
  public final Provider<SharedPreferences> preferencesProvider;

  public SharedPreferencesFactory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public TrackingLogPreferences get() {
    // The preferences provider is resolved on every call, so each store wraps whatever instance
    // the provider supplies at that moment.
    return providePreferenceStore(preferencesProvider.get());
  }

  public static SharedPreferencesFactory create(Provider<SharedPreferences> preferencesProvider) {
    return new SharedPreferencesFactory(preferencesProvider);
  }

  public static TrackingLogPreferences providePreferenceStore(SharedPreferences preferences) {
    return new TrackingLogPreferences(preferences);
  }
}
