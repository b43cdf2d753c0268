/*
 * Creates an ImportMapsStateStore from MapDirectoryPreferences as a dagger.internal.Factory; the
 * preferences provider is read only in get.
 */
package app.map.support;

import app.map2.MapDirectoryPreferences;

import javax.inject.Provider;

public final class SessionFactory implements dagger.internal.Factory<ImportMapsStateStore> {

    public final Provider<MapDirectoryPreferences> preferencesProvider;

    public SessionFactory(Provider<MapDirectoryPreferences> provider) {
        this.preferencesProvider = provider;
    }

    public static SessionFactory create(Provider<MapDirectoryPreferences> provider) {
        return new SessionFactory(provider);
    }

    public static ImportMapsStateStore provideInstance(MapDirectoryPreferences mapDirectoryPreferences) {
        return new ImportMapsStateStore(mapDirectoryPreferences);
    }

    @Override
    public ImportMapsStateStore get() {
        // Each call builds a new ImportMapsStateStore from a freshly fetched preferences value,
        // and this path applies no null check.
        return provideInstance(this.preferencesProvider.get());
    }
}
