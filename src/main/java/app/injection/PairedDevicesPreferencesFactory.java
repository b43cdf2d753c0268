package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import bs.e_2;
import bs.h_2;
import ut.a_2;

/**
 * Supplies the paired-devices SharedPreferences, one of several SharedPreferences sources in this
 * package.
 */
public final class PairedDevicesPreferencesFactory implements e_2<SharedPreferences> {
  public final a_2<Context> contextProvider;

  public PairedDevicesPreferencesFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched on each get() and is not kept.
    return provideSharedPreferences(contextProvider.get());
  }

  public static PairedDevicesPreferencesFactory create(a_2<Context> contextProvider) {
    return new PairedDevicesPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context) {
    return h_2.f(RepositoryProvider.getPairedDevicesPreferences(context));
  }
}
