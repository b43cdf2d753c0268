/*
 * Dagger factory that returns RepositoryProvider.getFeedbackPreferences for the injected Context
 * each time get() runs. It yields the SharedPreferences type that AppSettingsFactory wraps.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesFactory implements dagger.internal.Factory<SharedPreferences> {
  public final javax.inject.Provider<Context> contextProvider;

  public PreferencesFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return providePreferences(contextProvider.get());
  }

  public static PreferencesFactory create(javax.inject.Provider<Context> contextProvider) {
    return new PreferencesFactory(contextProvider);
  }

  public static SharedPreferences providePreferences(Context context) {
    // If the lookup returns null, Dagger's provides check throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(RepositoryProvider.getFeedbackPreferences(
        context));
  }
}
