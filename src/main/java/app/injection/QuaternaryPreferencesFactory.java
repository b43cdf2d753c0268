package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Despite the "Quaternary" name, this returns
 * RepositoryProvider.getSimultaneousTrackingPreferences. Swapping it with another
 * SharedPreferences factory changes the store.
 */
public final class QuaternaryPreferencesFactory implements bs.e_2<SharedPreferences> {
  public final ut.a_2<Context> contextProvider;

  public QuaternaryPreferencesFactory(ut.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideQuaternaryPreferences(contextProvider.get());
  }

  public static QuaternaryPreferencesFactory create(ut.a_2<Context> contextProvider) {
    return new QuaternaryPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideQuaternaryPreferences(Context context) {
    return bs.h_2.f(RepositoryProvider.getSimultaneousTrackingPreferences(
        context));
  }
}
