package app.injection;

import app.map2.MapDirectoryPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import n8.j_2;
import javax.inject.Provider;

/**
 * Builds MapDirectoryPreferences from the provided j_2 via
 * RepositoryProvider.createJourneyStore.
 */
public final class SettingsProviderFactory implements Factory<MapDirectoryPreferences> {
    public final Provider<j_2> provider;

    public SettingsProviderFactory(Provider<j_2> provider) {
        this.provider = provider;
    }

    public static SettingsProviderFactory create(Provider<j_2> provider) {
        return new SettingsProviderFactory(provider);
    }

    /**
     * Keeps nothing cached; every call asks the provider again.
     */
    @Override
    public MapDirectoryPreferences get() {
        return provideProvider(this.provider.get());
    }

    /**
     * Static so callers already holding j_2 can skip the Provider.
     */
    public static MapDirectoryPreferences provideProvider(j_2 provider) {
        return Preconditions.checkNotNull(RepositoryProvider.createJourneyStore(provider));
    }
}
