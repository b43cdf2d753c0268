/*
 * Wraps the SharedPreferences from preferencesProvider in an RxSharedPreferences via
 * RepositoryProvider.wrapDefaultPreferences, reading the provider anew on every get call and
 * keeping no wrapper between calls.
 */
package app.injection;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import javax.inject.Provider;

public final class DefaultPreferencesWrapperFactory implements Factory<RxSharedPreferences> {
  public final Provider<SharedPreferences> preferencesProvider;

  public DefaultPreferencesWrapperFactory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RxSharedPreferences get() {
    return providePreferencesWrapper(preferencesProvider.get());
  }

  public static DefaultPreferencesWrapperFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DefaultPreferencesWrapperFactory(preferencesProvider);
  }

  /**
   * The wrapped store is whichever SharedPreferences the provider is bound to, so pairing it with
   * DefaultPreferencesFactory is a wiring choice; a null result throws a NullPointerException.
   */
  public static RxSharedPreferences providePreferencesWrapper(SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(RepositoryProvider.wrapDefaultPreferences(sharedPreferences));
  }
}
