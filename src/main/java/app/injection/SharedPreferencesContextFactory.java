/*
 * Supplies the SharedPreferences that RepositoryProvider.getCountryPreferences returns for the
 * Context from contextProvider, which is read anew on each get call.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesContextFactory implements Factory<SharedPreferences> {
  public final Provider<Context> contextProvider;

  public SharedPreferencesContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(contextProvider.get());
  }

  public static SharedPreferencesContextFactory create(Provider<Context> contextProvider) {
    return new SharedPreferencesContextFactory(contextProvider);
  }

  /**
   * Returns the country store, the same one CountryPreferencesWrapperFactory can wrap when the two
   * are wired together; a null result throws a NullPointerException.
   */
  public static SharedPreferences provideSharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(RepositoryProvider.getCountryPreferences(context));
  }
}
