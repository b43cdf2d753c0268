/*
 * Wraps the SharedPreferences from preferencesProvider in an RxSharedPreferences through
 * RepositoryProvider.wrapCountryPreferences, reading the provider on every get call and never
 * returning null.
 */
package app.injection;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import javax.inject.Provider;

public final class CountryPreferencesWrapperFactory implements Factory<RxSharedPreferences> {
  public final Provider<SharedPreferences> preferencesProvider;

  public CountryPreferencesWrapperFactory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RxSharedPreferences get() {
    return providePreferencesWrapper(preferencesProvider.get());
  }

  public static CountryPreferencesWrapperFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new CountryPreferencesWrapperFactory(preferencesProvider);
  }

  /**
   * Which SharedPreferences arrives depends on how preferencesProvider is bound, not on this
   * class, since several factories in this package supply that type; a null wrapper from
   * wrapCountryPreferences throws a NullPointerException.
   */
  public static RxSharedPreferences providePreferencesWrapper(SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(RepositoryProvider.wrapCountryPreferences(sharedPreferences));
  }
}
