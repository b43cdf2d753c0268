/*
 * Supplies the SharedPreferences that RepositoryProvider.getMessageSettingsPreferences returns for
 * the Context from contextProvider, read anew on every get call.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MessageSettingsPreferencesFactory implements Factory<SharedPreferences> {
  public final Provider<Context> contextProvider;

  public MessageSettingsPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(contextProvider.get());
  }

  public static MessageSettingsPreferencesFactory create(Provider<Context> contextProvider) {
    return new MessageSettingsPreferencesFactory(contextProvider);
  }

  /**
   * This is one of several SharedPreferences factories here, each calling a different
   * RepositoryProvider method, so the binding picks the store; a null result throws a
   * NullPointerException.
   */
  public static SharedPreferences provideSharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(RepositoryProvider.getMessageSettingsPreferences(context));
  }
}
