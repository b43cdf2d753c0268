package app.settings3;

import android.content.SharedPreferences;

import bs.e_2;

import ut.a_2;

/**
 * Each get() reads the provider again and wraps the preferences in a new PairingPreferences.
 */
public final class SharedPreferencesStoreFactory implements e_2<PairingPreferences> {
  public final a_2<SharedPreferences> preferencesProvider;

  public SharedPreferencesStoreFactory(a_2<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PairingPreferences get() {
    return newStore(preferencesProvider.get());
  }

  public static SharedPreferencesStoreFactory create(
      a_2<SharedPreferences> preferencesProvider) {
    return new SharedPreferencesStoreFactory(preferencesProvider);
  }

  public static PairingPreferences newStore(SharedPreferences preferences) {
    return new PairingPreferences(preferences);
  }
}
