/*
 * Dagger factory that returns the SharedPreferences
 * RepositoryProvider.getSearchSettingsPreferences gives for the injected Context. The lookup runs
 * again on every get().
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

public final class GeneralPreferencesFactory implements dagger.internal.Factory<SharedPreferences> {
  public final javax.inject.Provider<Context> contextProvider;

  public GeneralPreferencesFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideGeneralPreferences(contextProvider.get());
  }

  public static GeneralPreferencesFactory create(javax.inject.Provider<Context> contextProvider) {
    return new GeneralPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideGeneralPreferences(Context context) {
    // If that lookup returns null, Dagger's provides check throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(RepositoryProvider.getSearchSettingsPreferences(
        context));
  }
}
