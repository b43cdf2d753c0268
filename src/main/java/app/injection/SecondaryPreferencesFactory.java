/*
 * Dagger factory that returns RepositoryProvider.getSeenNewFeaturesPreferences for the injected
 * Context. That SharedPreferences type is what PrefsAppSettingsFactory takes before wrapping.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

public final class SecondaryPreferencesFactory implements dagger.internal.Factory<SharedPreferences> {
  public final javax.inject.Provider<Context> contextProvider;

  public SecondaryPreferencesFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSecondaryPreferences(contextProvider.get());
  }

  public static SecondaryPreferencesFactory create(javax.inject.Provider<Context> contextProvider) {
    return new SecondaryPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSecondaryPreferences(Context context) {
    // Dagger's provides check turns a null result into NullPointerException. Each get() repeats
    // the lookup.
    return dagger.internal.Preconditions.checkNotNullFromProvides(RepositoryProvider.getSeenNewFeaturesPreferences(
        context));
  }
}
