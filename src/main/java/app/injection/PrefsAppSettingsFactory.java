/*
 * Dagger factory that wraps the injected SharedPreferences with
 * RepositoryProvider.wrapSeenNewFeaturesPreferences and returns the resulting RxSharedPreferences.
 * It mirrors AppSettingsFactory, which produces the same type through the feedback wrapper.
 */
package app.injection;

import android.content.SharedPreferences;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

public final class PrefsAppSettingsFactory implements dagger.internal.Factory<RxSharedPreferences> {
  public final javax.inject.Provider<SharedPreferences> preferencesProvider;

  public PrefsAppSettingsFactory(javax.inject.Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RxSharedPreferences get() {
    return provideAppSettings(preferencesProvider.get());
  }

  public static PrefsAppSettingsFactory create(javax.inject.Provider<SharedPreferences> preferencesProvider) {
    return new PrefsAppSettingsFactory(preferencesProvider);
  }

  public static RxSharedPreferences provideAppSettings(SharedPreferences preferences) {
    // Throws NullPointerException if the wrapper returns null. Each get() wraps the preferences
    // again.
    return dagger.internal.Preconditions.checkNotNullFromProvides(RepositoryProvider.wrapSeenNewFeaturesPreferences(preferences));
  }
}
