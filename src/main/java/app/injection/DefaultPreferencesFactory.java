package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import bs.e_2;
import bs.h_2;
import ut.a_2;

/**
 * Supplies the default SharedPreferences, one of several SharedPreferences sources in this
 * package.
 */
public final class DefaultPreferencesFactory implements e_2<SharedPreferences> {
  public final a_2<Context> contextProvider;

  public DefaultPreferencesFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched on each get() and passed straight through.
    return provideSharedPreferences(contextProvider.get());
  }

  public static DefaultPreferencesFactory create(a_2<Context> contextProvider) {
    return new DefaultPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context) {
    return h_2.f(RepositoryProvider.getDefaultPreferences(context));
  }
}
