/*
 * Dagger factory that builds SyncPreferences from RxSharedPreferences and Android Resources
 * through RepositoryProvider.createDisplayStore. On every get it resolves the settings and then
 * the resources, and passes them in that order to the static provideRepository, which rejects a
 * null result.
 */
package app.injection;

import android.content.res.Resources;

import dagger.internal.Factory;
import app.settings3.SyncPreferences;

public final class RepositoryWithResourcesFactory implements Factory<SyncPreferences> {
    /**
     * Settings source; its value becomes the first argument to createDisplayStore.
     */
    public final javax.inject.Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> settingsProvider;

    /**
     * Resources source; its value becomes the second argument.
     */
    public final javax.inject.Provider<Resources> resourcesProvider;

    public RepositoryWithResourcesFactory(javax.inject.Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> settingsProvider, javax.inject.Provider<Resources> resourcesProvider) {
        this.settingsProvider = settingsProvider;
        this.resourcesProvider = resourcesProvider;
    }

    public static RepositoryWithResourcesFactory create(javax.inject.Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> settingsProvider, javax.inject.Provider<Resources> resourcesProvider) {
        return new RepositoryWithResourcesFactory(settingsProvider, resourcesProvider);
    }

    public static SyncPreferences provideRepository(com.f2prateek.rx.preferences2.RxSharedPreferences settings, Resources resources) {
        SyncPreferences sync_preferences = RepositoryProvider.createDisplayStore(settings, resources);
        // A null store from createDisplayStore throws a NullPointerException here and is never
        // injected.
        return dagger.internal.Preconditions.checkNotNullFromProvides(sync_preferences);
    }

    @Override
    public SyncPreferences get() {
        return provideRepository(this.settingsProvider.get(), this.resourcesProvider.get());
    }
}
