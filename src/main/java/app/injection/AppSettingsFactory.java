/*
 * Dagger factory that turns an injected SharedPreferences into an RxSharedPreferences on every
 * get(). The preferences are fetched from the provider on each call, and no result is cached in
 * this class.
 */
package app.injection;

import android.content.SharedPreferences;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

/**
 * Wraps the given SharedPreferences as the feedback RxSharedPreferences. PrefsAppSettingsFactory
 * yields the same type through the seen-new-features wrapper instead.
 */
public final class AppSettingsFactory implements dagger.internal.Factory<RxSharedPreferences> {
  public final javax.inject.Provider<SharedPreferences> preferencesProvider;

  public AppSettingsFactory(javax.inject.Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RxSharedPreferences get() {
    return provideAppSettings(preferencesProvider.get());
  }

  /**
   * Only forwards the provider to the constructor, so create and new build the same factory.
   */
  public static AppSettingsFactory create(javax.inject.Provider<SharedPreferences> preferencesProvider) {
    return new AppSettingsFactory(preferencesProvider);
  }

  public static RxSharedPreferences provideAppSettings(SharedPreferences preferences) {
    // Dagger's provides check throws NullPointerException if the wrapper returns null, so a caller
    // never receives null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(RepositoryProvider.wrapFeedbackPreferences(preferences));
  }
}
