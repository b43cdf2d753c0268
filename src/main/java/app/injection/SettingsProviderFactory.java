/*
 * Supplies MapDirectoryPreferences built by RepositoryProvider.createJourneyStore on top of
 * RxSharedPreferences, which get() requests from its Provider on every call.
 */
package app.injection;

import app.map2.MapDirectoryPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import javax.inject.Provider;

public final class SettingsProviderFactory implements Factory<MapDirectoryPreferences> {
    public final Provider<RxSharedPreferences> provider;

    public SettingsProviderFactory(Provider<RxSharedPreferences> provider) {
        this.provider = provider;
    }

    /**
     * Stores the Provider; nothing is built until get().
     */
    public static SettingsProviderFactory create(Provider<RxSharedPreferences> provider) {
        return new SettingsProviderFactory(provider);
    }

    @Override
    public MapDirectoryPreferences get() {
        return provideProvider(this.provider.get());
    }

    public static MapDirectoryPreferences provideProvider(RxSharedPreferences provider) {
        // Can be called directly with RxSharedPreferences; no result is cached, and a null result
        // throws NullPointerException via checkNotNull.
        return Preconditions.checkNotNull(RepositoryProvider.createJourneyStore(provider));
    }
}
