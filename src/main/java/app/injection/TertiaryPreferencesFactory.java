/*
 * Dagger factory that returns RepositoryProvider.getWeatherLocationPreferences for the Context
 * from its provider. Both are resolved again on every get(), with nothing cached.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

public final class TertiaryPreferencesFactory implements dagger.internal.Factory<SharedPreferences> {
  public final javax.inject.Provider<Context> contextProvider;

  public TertiaryPreferencesFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideTertiaryPreferences(contextProvider.get());
  }

  public static TertiaryPreferencesFactory create(javax.inject.Provider<Context> contextProvider) {
    return new TertiaryPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideTertiaryPreferences(Context context) {
    // Dagger's provides check turns a null result into NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(RepositoryProvider.getWeatherLocationPreferences(
        context));
  }
}
