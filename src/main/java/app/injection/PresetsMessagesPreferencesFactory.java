/*
 * Supplies the SharedPreferences that RepositoryProvider.getPresetsMessagesPreferences returns for
 * the Context from contextProvider, which is read on each get call.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PresetsMessagesPreferencesFactory implements Factory<SharedPreferences> {
  public final Provider<Context> contextProvider;

  public PresetsMessagesPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(contextProvider.get());
  }

  public static PresetsMessagesPreferencesFactory create(Provider<Context> contextProvider) {
    return new PresetsMessagesPreferencesFactory(contextProvider);
  }

  /**
   * One of several SharedPreferences factories in this package, each calling a different
   * RepositoryProvider method, so the binding picks the store; null throws a NullPointerException.
   */
  public static SharedPreferences provideSharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(RepositoryProvider.getPresetsMessagesPreferences(context));
  }
}
