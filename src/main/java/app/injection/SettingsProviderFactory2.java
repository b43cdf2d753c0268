package app.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;

/**
 * Wraps the given preferences as the auto map download settings. Two other factories produce the
 * same RxSharedPreferences type from other wrappers, so choose by wrapper.
 */
public final class SettingsProviderFactory2 implements Factory<com.f2prateek.rx.preferences2.RxSharedPreferences> {
    public final javax.inject.Provider<SharedPreferences> preferencesProvider;

    public SettingsProviderFactory2(javax.inject.Provider<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static SettingsProviderFactory2 create(javax.inject.Provider<SharedPreferences> preferencesProvider) {
        return new SettingsProviderFactory2(preferencesProvider);
    }

    public static com.f2prateek.rx.preferences2.RxSharedPreferences provideSettings(SharedPreferences preferences) {
        com.f2prateek.rx.preferences2.RxSharedPreferences rx_shared_preferences = RepositoryProvider.wrapAutoMapDownloadPreferences(preferences);
        return dagger.internal.Preconditions.checkNotNullFromProvides(rx_shared_preferences);
    }

    @Override
    public com.f2prateek.rx.preferences2.RxSharedPreferences get() {
        return provideSettings(this.preferencesProvider.get());
    }
}
