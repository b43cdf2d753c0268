/*
 * Dagger factory that returns RepositoryProvider.getSimultaneousTrackingPreferences for the
 * Context from its provider. Both the Context and the preferences are resolved on every get(),
 * with no caching.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

public final class QuaternaryPreferencesFactory implements dagger.internal.Factory<SharedPreferences> {
  public final javax.inject.Provider<Context> contextProvider;

  public QuaternaryPreferencesFactory(javax.inject.Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideQuaternaryPreferences(contextProvider.get());
  }

  public static QuaternaryPreferencesFactory create(javax.inject.Provider<Context> contextProvider) {
    return new QuaternaryPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideQuaternaryPreferences(Context context) {
    // Dagger's provides check turns a null result into NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(RepositoryProvider.getSimultaneousTrackingPreferences(
        context));
  }
}
