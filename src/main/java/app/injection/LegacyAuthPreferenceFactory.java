package app.injection;

import app.settings3.LegacyAuthPreference;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import n8.j_2;
import javax.inject.Provider;

/**
 * Builds LegacyAuthPreference from the provided j_2 via
 * RepositoryProvider.createSettingsStore.
 */
public final class LegacyAuthPreferenceFactory implements Factory<LegacyAuthPreference> {
    public final Provider<j_2> provider;

    public LegacyAuthPreferenceFactory(Provider<j_2> provider) {
        this.provider = provider;
    }

    /**
     * Keeps nothing cached; every call asks the provider again.
     */
    @Override
    public LegacyAuthPreference get() {
        return provideLegacyAuthPreference(this.provider.get());
    }

    /**
     * Static so callers already holding j_2 can skip the Provider.
     */
    public static LegacyAuthPreference provideLegacyAuthPreference(j_2 provider) {
        return Preconditions.checkNotNull(RepositoryProvider.createSettingsStore(provider));
    }

    public static LegacyAuthPreferenceFactory create(Provider<j_2> provider) {
        return new LegacyAuthPreferenceFactory(provider);
    }
}
