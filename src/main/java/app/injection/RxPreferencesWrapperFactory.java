/*
 * Wraps the SharedPreferences from preferencesProvider in an RxSharedPreferences through
 * RepositoryProvider.wrapRxPreferences, reading the provider afresh on every get call and keeping
 * no wrapper.
 */
package app.injection;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import javax.inject.Provider;

public final class RxPreferencesWrapperFactory implements Factory<RxSharedPreferences> {
  public final Provider<SharedPreferences> preferencesProvider;

  public RxPreferencesWrapperFactory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RxSharedPreferences get() {
    return providePreferencesWrapper(preferencesProvider.get());
  }

  public static RxPreferencesWrapperFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new RxPreferencesWrapperFactory(preferencesProvider);
  }

  /**
   * The wrapped store is whichever SharedPreferences the provider is bound to, since several
   * factories here supply that type; a null result throws a NullPointerException.
   */
  public static RxSharedPreferences providePreferencesWrapper(SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(RepositoryProvider.wrapRxPreferences(sharedPreferences));
  }
}
