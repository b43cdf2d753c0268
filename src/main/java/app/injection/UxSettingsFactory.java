package app.injection;

import app.mapdownload2.AutoMapDownloadSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import preferences.PreferencesWrapper;

/**
 * Builds AutoMapDownloadSettings from a PreferencesWrapper. Nothing is cached here, so each get()
 * asks the provider again.
 */
public final class UxSettingsFactory implements Factory<AutoMapDownloadSettings> {
    public final Provider<PreferencesWrapper> provider;

    public UxSettingsFactory(Provider<PreferencesWrapper> vt) {
        this.provider = vt;
    }

    public static UxSettingsFactory create(Provider<PreferencesWrapper> vt) {
        return new UxSettingsFactory(vt);
    }

    /**
     * Throws NullPointerException if createUxStore returns null, so a missing value fails at
     * injection time.
     */
    public static AutoMapDownloadSettings provide(PreferencesWrapper settings) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.createUxStore(settings));
    }

    @Override
    public AutoMapDownloadSettings get() {
        return provide(provider.get());
    }
}
