package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Despite the "General" name, this returns RepositoryProvider.getSearchSettingsPreferences, not a
 * general store shared by other factories.
 */
public final class GeneralPreferencesFactory implements bs.e_2<SharedPreferences> {
  public final ut.a_2<Context> contextProvider;

  public GeneralPreferencesFactory(ut.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideGeneralPreferences(contextProvider.get());
  }

  public static GeneralPreferencesFactory create(ut.a_2<Context> contextProvider) {
    return new GeneralPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideGeneralPreferences(Context context) {
    return bs.h_2.f(RepositoryProvider.getSearchSettingsPreferences(
        context));
  }
}
