package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One of several SharedPreferences factories here. This one returns
 * RepositoryProvider.getFeedbackPreferences, so the factories are not interchangeable.
 */
public final class PreferencesFactory implements bs.e_2<SharedPreferences> {
  public final ut.a_2<Context> contextProvider;

  public PreferencesFactory(ut.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return providePreferences(contextProvider.get());
  }

  public static PreferencesFactory create(ut.a_2<Context> contextProvider) {
    return new PreferencesFactory(contextProvider);
  }

  public static SharedPreferences providePreferences(Context context) {
    return bs.h_2.f(RepositoryProvider.getFeedbackPreferences(
        context));
  }
}
