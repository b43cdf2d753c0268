package app.injection;

import android.content.res.Resources;

import dagger.internal.Factory;
import app.settings3.SyncPreferences;

/**
 * Supplies the SyncPreferences binding from a settings provider and a Resources provider. Nothing
 * is cached here, so every get call asks both providers again.
 */
public final class RepositoryWithResourcesFactory implements Factory<SyncPreferences> {
    public final ut.a_2<n8.j_2> settingsProvider;

    public final ut.a_2<Resources> resourcesProvider;

    public RepositoryWithResourcesFactory(ut.a_2<n8.j_2> settingsProvider, ut.a_2<Resources> resourcesProvider) {
        this.settingsProvider = settingsProvider;
        this.resourcesProvider = resourcesProvider;
    }

    public static RepositoryWithResourcesFactory create(ut.a_2<n8.j_2> settingsProvider, ut.a_2<Resources> resourcesProvider) {
        return new RepositoryWithResourcesFactory(settingsProvider, resourcesProvider);
    }

    /**
     * Static form for callers that already hold both instances. Argument order follows
     * createDisplayStore.
     */
    public static SyncPreferences provideRepository(n8.j_2 settings, Resources resources) {
        SyncPreferences sync_preferences = RepositoryProvider.createDisplayStore(settings, resources);
        return bs.h_2.f(sync_preferences);
    }

    @Override
    public SyncPreferences get() {
        return provideRepository(this.settingsProvider.get(), this.resourcesProvider.get());
    }
}
