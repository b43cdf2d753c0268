/*
 * Dagger factory that wraps SharedPreferences as RxSharedPreferences. get resolves the
 * preferences, and provideDefaultSettings hands them to
 * RepositoryProvider.wrapMessagesWebSyncPreferences and rejects a null result.
 */
package app.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;

public final class DefaultSettingsProviderFactory implements Factory<com.f2prateek.rx.preferences2.RxSharedPreferences> {
    public final javax.inject.Provider<SharedPreferences> preferencesProvider;

    public DefaultSettingsProviderFactory(javax.inject.Provider<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static DefaultSettingsProviderFactory create(javax.inject.Provider<SharedPreferences> preferencesProvider) {
        return new DefaultSettingsProviderFactory(preferencesProvider);
    }

    public static com.f2prateek.rx.preferences2.RxSharedPreferences provideDefaultSettings(SharedPreferences preferences) {
        // LegacySettingsProviderFactory yields the same RxSharedPreferences type through
        // wrapChosenPrimaryPreferences. The two are therefore told apart only by which factory the
        // graph wires in, not by type.
        com.f2prateek.rx.preferences2.RxSharedPreferences rx_shared_preferences = RepositoryProvider.wrapMessagesWebSyncPreferences(preferences);
        return dagger.internal.Preconditions.checkNotNullFromProvides(rx_shared_preferences);
    }

    @Override
    public com.f2prateek.rx.preferences2.RxSharedPreferences get() {
        return provideDefaultSettings(this.preferencesProvider.get());
    }
}
