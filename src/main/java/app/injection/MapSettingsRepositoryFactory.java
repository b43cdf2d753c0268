package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import n8.j_2;
import ui.map.MapSettingsRepository;

/**
 * Builds a MapSettingsRepository from a j_2. Nothing is cached, so every get() goes
 * through createMapSettingsRepository again.
 */
public final class MapSettingsRepositoryFactory implements Factory<MapSettingsRepository> {
    public final Provider<j_2> provider;

    public MapSettingsRepositoryFactory(Provider<j_2> vt) {
        this.provider = vt;
    }

    public static MapSettingsRepositoryFactory create(Provider<j_2> vt) {
        return new MapSettingsRepositoryFactory(vt);
    }

    /**
     * Throws NullPointerException if the module returns null.
     */
    public static MapSettingsRepository provide(j_2 preferences) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.createMapSettingsRepository(preferences));
    }

    @Override
    public MapSettingsRepository get() {
        return provide(provider.get());
    }
}
