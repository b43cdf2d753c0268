/*
 * Dagger factory that wraps SharedPreferences as RxSharedPreferences through
 * RepositoryProvider.wrapChosenPrimaryPreferences. get resolves the preferences, and
 * provideLegacySettings returns the wrapped result and rejects null.
 */
package app.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;

public final class LegacySettingsProviderFactory implements Factory<com.f2prateek.rx.preferences2.RxSharedPreferences> {
    public final javax.inject.Provider<SharedPreferences> preferencesProvider;

    public LegacySettingsProviderFactory(javax.inject.Provider<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static LegacySettingsProviderFactory create(javax.inject.Provider<SharedPreferences> preferencesProvider) {
        return new LegacySettingsProviderFactory(preferencesProvider);
    }

    public static com.f2prateek.rx.preferences2.RxSharedPreferences provideLegacySettings(SharedPreferences preferences) {
        // DefaultSettingsProviderFactory produces the same RxSharedPreferences type through
        // wrapMessagesWebSyncPreferences. Which factory is wired decides which wrapper a consumer
        // gets; the type alone does not.
        com.f2prateek.rx.preferences2.RxSharedPreferences rx_shared_preferences = RepositoryProvider.wrapChosenPrimaryPreferences(preferences);
        return dagger.internal.Preconditions.checkNotNullFromProvides(rx_shared_preferences);
    }

    @Override
    public com.f2prateek.rx.preferences2.RxSharedPreferences get() {
        return provideLegacySettings(this.preferencesProvider.get());
    }
}
