package app.injection;

import android.content.SharedPreferences;
import preferences.PreferenceStore;

/**
 * Wraps the given SharedPreferences as the feedback PreferenceStore. PrefsAppSettingsFactory
 * yields the same type through the seen-new-features wrapper instead.
 */
public final class AppSettingsFactory implements bs.e_2<PreferenceStore> {
  public final ut.a_2<SharedPreferences> preferencesProvider;

  public AppSettingsFactory(ut.a_2<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PreferenceStore get() {
    return provideAppSettings(preferencesProvider.get());
  }

  public static AppSettingsFactory create(ut.a_2<SharedPreferences> preferencesProvider) {
    return new AppSettingsFactory(preferencesProvider);
  }

  public static PreferenceStore provideAppSettings(SharedPreferences preferences) {
    return bs.h_2.f(RepositoryProvider.wrapFeedbackPreferences(preferences));
  }
}
