package app.injection;

import android.content.SharedPreferences;
import n8.j_2;

/**
 * Wraps the given SharedPreferences as the feedback j_2. PrefsAppSettingsFactory
 * yields the same type through the seen-new-features wrapper instead.
 */
public final class AppSettingsFactory implements bs.e_2<j_2> {
  public final ut.a_2<SharedPreferences> preferencesProvider;

  public AppSettingsFactory(ut.a_2<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public j_2 get() {
    return provideAppSettings(preferencesProvider.get());
  }

  public static AppSettingsFactory create(ut.a_2<SharedPreferences> preferencesProvider) {
    return new AppSettingsFactory(preferencesProvider);
  }

  public static j_2 provideAppSettings(SharedPreferences preferences) {
    return bs.h_2.f(RepositoryProvider.wrapFeedbackPreferences(preferences));
  }
}
