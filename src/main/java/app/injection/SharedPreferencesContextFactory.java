package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import bs.e_2;
import bs.h_2;
import ut.a_2;

/**
 * Supplies the country SharedPreferences. Other factories here also yield SharedPreferences, so
 * pick by source.
 */
public final class SharedPreferencesContextFactory implements e_2<SharedPreferences> {
  public final a_2<Context> contextProvider;

  public SharedPreferencesContextFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched on each get() and passed on as-is.
    return provideSharedPreferences(contextProvider.get());
  }

  public static SharedPreferencesContextFactory create(a_2<Context> contextProvider) {
    return new SharedPreferencesContextFactory(contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(Context context) {
    return h_2.f(RepositoryProvider.getCountryPreferences(context));
  }
}
