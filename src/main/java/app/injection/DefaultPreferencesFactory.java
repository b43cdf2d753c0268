/*
 * Supplies the SharedPreferences that RepositoryProvider.getDefaultPreferences returns for the
 * Context from contextProvider, which is read on each get call.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DefaultPreferencesFactory implements Factory<SharedPreferences> {
  public final Provider<Context> contextProvider;

  public DefaultPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(contextProvider.get());
  }

  public static DefaultPreferencesFactory create(Provider<Context> contextProvider) {
    return new DefaultPreferencesFactory(contextProvider);
  }

  /**
   * Several factories here return SharedPreferences from different RepositoryProvider methods, so
   * the binding in use decides which store a consumer receives; a null result throws a
   * NullPointerException.
   */
  public static SharedPreferences provideSharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(RepositoryProvider.getDefaultPreferences(context));
  }
}
