package app.map.support;

import app.map2.MapDirectoryPreferences;

import ut.a_2;

/**
 * Every get() builds a new ImportMapsStateStore, and none is shared from here.
 */
public final class SessionFactory implements bs.e_2<ImportMapsStateStore> {

    public final a_2<MapDirectoryPreferences> preferencesProvider;

    public SessionFactory(a_2<MapDirectoryPreferences> provider) {
        this.preferencesProvider = provider;
    }

    public static SessionFactory create(a_2<MapDirectoryPreferences> provider) {
        return new SessionFactory(provider);
    }

    /**
     * The preferences instance is passed straight to the store.
     */
    public static ImportMapsStateStore provideInstance(MapDirectoryPreferences mapDirectoryPreferences) {
        return new ImportMapsStateStore(mapDirectoryPreferences);
    }

    @Override
    public ImportMapsStateStore get() {
        return provideInstance(this.preferencesProvider.get());
    }
}
