package app.injection;

import android.content.SharedPreferences;
import n8.j_2;

/**
 * Same return type as AppSettingsFactory, but wraps with wrapSeenNewFeaturesPreferences. Binding
 * one in place of the other changes which wrapper consumers get.
 */
public final class PrefsAppSettingsFactory implements bs.e_2<j_2> {
  public final ut.a_2<SharedPreferences> preferencesProvider;

  public PrefsAppSettingsFactory(ut.a_2<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public j_2 get() {
    return provideAppSettings(preferencesProvider.get());
  }

  public static PrefsAppSettingsFactory create(ut.a_2<SharedPreferences> preferencesProvider) {
    return new PrefsAppSettingsFactory(preferencesProvider);
  }

  public static j_2 provideAppSettings(SharedPreferences preferences) {
    return bs.h_2.f(RepositoryProvider.wrapSeenNewFeaturesPreferences(preferences));
  }
}
