/*
 * Supplies the SharedPreferences that RepositoryProvider.getPairedDevicesPreferences returns for
 * the Context from contextProvider, read on every get call.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PairedDevicesPreferencesFactory implements Factory<SharedPreferences> {
  public final Provider<Context> contextProvider;

  public PairedDevicesPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(contextProvider.get());
  }

  public static PairedDevicesPreferencesFactory create(Provider<Context> contextProvider) {
    return new PairedDevicesPreferencesFactory(contextProvider);
  }

  /**
   * Other factories here return SharedPreferences from different RepositoryProvider methods, so
   * consumers receive this store only where it is bound; a null result throws a
   * NullPointerException.
   */
  public static SharedPreferences provideSharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(RepositoryProvider.getPairedDevicesPreferences(context));
  }
}
