/*
 * Binds MapSettingsRepository for injection; the RxSharedPreferences input comes from an injected
 * provider, and the output is null-checked before it is handed out.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import ui.map.MapSettingsRepository;

/**
 * Builds a MapSettingsRepository from a RxSharedPreferences. Nothing is cached, so every get() goes
 * through createMapSettingsRepository again.
 */
public final class MapSettingsRepositoryFactory implements Factory<MapSettingsRepository> {
    /**
     * Asked on each get() call for the RxSharedPreferences that backs the repository.
     */
    public final Provider<RxSharedPreferences> provider;

    public MapSettingsRepositoryFactory(Provider<RxSharedPreferences> vt) {
        this.provider = vt;
    }

    public static MapSettingsRepositoryFactory create(Provider<RxSharedPreferences> vt) {
        return new MapSettingsRepositoryFactory(vt);
    }

    /**
     * Delegates to RepositoryProvider.createMapSettingsRepository; checkNotNullFromProvides throws
     * NullPointerException if that returns null, so consumers never receive null from this method.
     */
    public static MapSettingsRepository provide(RxSharedPreferences preferences) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.createMapSettingsRepository(preferences));
    }

    @Override
    public MapSettingsRepository get() {
        return provide(provider.get());
    }
}
