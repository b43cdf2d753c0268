/*
 * Binds AutoMapDownloadSettings for injection; the settings come from
 * RepositoryProvider.createUxStore, fed with a RxSharedPreferences from an injected provider.
 */
package app.injection;

import app.mapdownload2.AutoMapDownloadSettings;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

/**
 * Builds AutoMapDownloadSettings from a RxSharedPreferences. Nothing is cached here, so each get()
 * asks the provider again.
 */
public final class UxSettingsFactory implements Factory<AutoMapDownloadSettings> {
    /**
     * Asked for the RxSharedPreferences once per get() call.
     */
    public final Provider<RxSharedPreferences> provider;

    public UxSettingsFactory(Provider<RxSharedPreferences> vt) {
        this.provider = vt;
    }

    public static UxSettingsFactory create(Provider<RxSharedPreferences> vt) {
        return new UxSettingsFactory(vt);
    }

    /**
     * Public and static, so callers can skip the factory; if createUxStore returns null,
     * checkNotNullFromProvides throws NullPointerException.
     */
    public static AutoMapDownloadSettings provide(RxSharedPreferences settings) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.createUxStore(settings));
    }

    /**
     * Order on every call: read the RxSharedPreferences from the provider, then run the module
     * method on it.
     */
    @Override
    public AutoMapDownloadSettings get() {
        return provide(provider.get());
    }
}
