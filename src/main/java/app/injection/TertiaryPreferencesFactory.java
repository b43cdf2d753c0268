package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Despite the "Tertiary" name, this returns RepositoryProvider.getWeatherLocationPreferences, so
 * it is not interchangeable with the other preference factories.
 */
public final class TertiaryPreferencesFactory implements bs.e_2<SharedPreferences> {
  public final ut.a_2<Context> contextProvider;

  public TertiaryPreferencesFactory(ut.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideTertiaryPreferences(contextProvider.get());
  }

  public static TertiaryPreferencesFactory create(ut.a_2<Context> contextProvider) {
    return new TertiaryPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideTertiaryPreferences(Context context) {
    return bs.h_2.f(RepositoryProvider.getWeatherLocationPreferences(
        context));
  }
}
