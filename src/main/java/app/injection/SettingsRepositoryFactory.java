/*
 * Supplies a TrackingStore built by RepositoryProvider.createTrackingStore from
 * RxSharedPreferences, read from the stored Provider at each get() call.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import sync.TrackingStore;
import javax.inject.Provider;

public final class SettingsRepositoryFactory implements Factory<TrackingStore> {
    public final Provider<RxSharedPreferences> provider;

    public SettingsRepositoryFactory(Provider<RxSharedPreferences> provider) {
        this.provider = provider;
    }

    /**
     * Works the same as the constructor; nothing is read yet.
     */
    public static SettingsRepositoryFactory create(Provider<RxSharedPreferences> provider) {
        return new SettingsRepositoryFactory(provider);
    }

    @Override
    public TrackingStore get() {
        return provideRepository(this.provider.get());
    }

    public static TrackingStore provideRepository(RxSharedPreferences provider) {
        // A null store from RepositoryProvider throws NullPointerException here, so consumers
        // never receive null.
        return Preconditions.checkNotNull(RepositoryProvider.createTrackingStore(provider));
    }
}
