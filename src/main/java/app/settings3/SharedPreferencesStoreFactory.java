/*
 * Dagger factory producing PairingPreferences: get() resolves the SharedPreferences provider and
 * passes the instance to newStore, which wraps it in a new store each time.
 */
package app.settings3;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPreferencesStoreFactory implements Factory<PairingPreferences> {
  public final Provider<SharedPreferences> preferencesProvider;

  public SharedPreferencesStoreFactory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PairingPreferences get() {
    return newStore(preferencesProvider.get());
  }

  public static SharedPreferencesStoreFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new SharedPreferencesStoreFactory(preferencesProvider);
  }

  /**
   * Usable without Dagger, given a SharedPreferences instance to back the pairing store.
   */
  public static PairingPreferences newStore(SharedPreferences preferences) {
    return new PairingPreferences(preferences);
  }
}
