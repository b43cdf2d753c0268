package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import preferences.PreferencesWrapper;
import ui.map.MapSettingsRepository;

/**
 * Builds a MapSettingsRepository from a PreferencesWrapper. Nothing is cached, so every get() goes
 * through createMapSettingsRepository again.
 */
public final class MapSettingsRepositoryFactory implements Factory<MapSettingsRepository> {
    public final Provider<PreferencesWrapper> provider;

    public MapSettingsRepositoryFactory(Provider<PreferencesWrapper> vt) {
        this.provider = vt;
    }

    public static MapSettingsRepositoryFactory create(Provider<PreferencesWrapper> vt) {
        return new MapSettingsRepositoryFactory(vt);
    }

    /**
     * Throws NullPointerException if the module returns null.
     */
    public static MapSettingsRepository provide(PreferencesWrapper preferences) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.createMapSettingsRepository(preferences));
    }

    @Override
    public MapSettingsRepository get() {
        return provide(provider.get());
    }
}
