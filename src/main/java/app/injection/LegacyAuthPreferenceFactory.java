/*
 * Supplies a LegacyAuthPreference built by RepositoryProvider.createSettingsStore from
 * RxSharedPreferences, which get() requests from the stored Provider on each call.
 */
package app.injection;

import app.settings3.LegacyAuthPreference;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import javax.inject.Provider;

public final class LegacyAuthPreferenceFactory implements Factory<LegacyAuthPreference> {
    public final Provider<RxSharedPreferences> provider;

    public LegacyAuthPreferenceFactory(Provider<RxSharedPreferences> provider) {
        this.provider = provider;
    }

    @Override
    public LegacyAuthPreference get() {
        return provideLegacyAuthPreference(this.provider.get());
    }

    public static LegacyAuthPreference provideLegacyAuthPreference(RxSharedPreferences provider) {
        // Can be called when RxSharedPreferences is already in hand; checkNotNull throws
        // NullPointerException if the RepositoryProvider method returns null.
        return Preconditions.checkNotNull(RepositoryProvider.createSettingsStore(provider));
    }

    /**
     * Works the same as the constructor: it keeps the Provider and reads nothing yet.
     */
    public static LegacyAuthPreferenceFactory create(Provider<RxSharedPreferences> provider) {
        return new LegacyAuthPreferenceFactory(provider);
    }
}
