package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Despite the "Secondary" name, this returns RepositoryProvider.getSeenNewFeaturesPreferences.
 * Swapping it with another SharedPreferences factory changes the store.
 */
public final class SecondaryPreferencesFactory implements bs.e_2<SharedPreferences> {
  public final ut.a_2<Context> contextProvider;

  public SecondaryPreferencesFactory(ut.a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSecondaryPreferences(contextProvider.get());
  }

  public static SecondaryPreferencesFactory create(ut.a_2<Context> contextProvider) {
    return new SecondaryPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSecondaryPreferences(Context context) {
    return bs.h_2.f(RepositoryProvider.getSeenNewFeaturesPreferences(
        context));
  }
}
