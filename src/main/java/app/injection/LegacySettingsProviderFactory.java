package app.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;

/**
 * Wraps the given preferences as the chosen primary settings. Nothing is stored, so every get call
 * builds a new wrapper from the provider's current preferences.
 */
public final class LegacySettingsProviderFactory implements Factory<n8.j_2> {
    public final javax.inject.Provider<SharedPreferences> preferencesProvider;

    public LegacySettingsProviderFactory(javax.inject.Provider<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    public static LegacySettingsProviderFactory create(javax.inject.Provider<SharedPreferences> preferencesProvider) {
        return new LegacySettingsProviderFactory(preferencesProvider);
    }

    public static n8.j_2 provideLegacySettings(SharedPreferences preferences) {
        n8.j_2 rx_shared_preferences = RepositoryProvider.wrapChosenPrimaryPreferences(preferences);
        return dagger.internal.Preconditions.checkNotNullFromProvides(rx_shared_preferences);
    }

    @Override
    public n8.j_2 get() {
        return provideLegacySettings(this.preferencesProvider.get());
    }
}
