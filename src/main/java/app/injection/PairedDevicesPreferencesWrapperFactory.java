/*
 * Wraps the SharedPreferences from preferencesProvider in an RxSharedPreferences via
 * RepositoryProvider.wrapPairedDevicesPreferences, reading the provider afresh on each get call
 * and storing no wrapper.
 */
package app.injection;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import javax.inject.Provider;

public final class PairedDevicesPreferencesWrapperFactory implements Factory<RxSharedPreferences> {
  public final Provider<SharedPreferences> preferencesProvider;

  public PairedDevicesPreferencesWrapperFactory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RxSharedPreferences get() {
    return providePreferencesWrapper(preferencesProvider.get());
  }

  public static PairedDevicesPreferencesWrapperFactory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new PairedDevicesPreferencesWrapperFactory(preferencesProvider);
  }

  /**
   * The SharedPreferences wrapped is whatever the provider is bound to, so pairing it with
   * PairedDevicesPreferencesFactory depends on the wiring; a null result throws a
   * NullPointerException.
   */
  public static RxSharedPreferences providePreferencesWrapper(SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(RepositoryProvider.wrapPairedDevicesPreferences(sharedPreferences));
  }
}
