package app.injection;

import android.content.SharedPreferences;
import bs.e_2;
import bs.h_2;
import n8.j_2;
import ut.a_2;

/**
 * Wraps whichever SharedPreferences preferencesProvider yields, using the paired-devices wrapper.
 */
public final class PairedDevicesPreferencesWrapperFactory implements e_2<j_2> {
  public final a_2<SharedPreferences> preferencesProvider;

  public PairedDevicesPreferencesWrapperFactory(a_2<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public j_2 get() {
    return providePreferencesWrapper(preferencesProvider.get());
  }

  public static PairedDevicesPreferencesWrapperFactory create(
      a_2<SharedPreferences> preferencesProvider) {
    return new PairedDevicesPreferencesWrapperFactory(preferencesProvider);
  }

  /**
   * Delegates to wrapPairedDevicesPreferences. It is expected to receive the store from
   * PairedDevicesPreferencesFactory.
   */
  public static j_2 providePreferencesWrapper(SharedPreferences sharedPreferences) {
    return h_2.f(RepositoryProvider.wrapPairedDevicesPreferences(sharedPreferences));
  }
}
