/*
 * Supplies RxSharedPreferences for injection; get() takes a SharedPreferences from its Provider on
 * each call and passes it to the static provideSettings.
 */
package app.injection;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import javax.inject.Provider;

/**
 * Wraps the provided SharedPreferences via RepositoryProvider.wrapTelneNiaPreferences.
 */
public final class PrefsBoundSettingsFactory implements Factory<RxSharedPreferences> {
    public final Provider<SharedPreferences> provider;

    public PrefsBoundSettingsFactory(Provider<SharedPreferences> provider) {
        this.provider = provider;
    }

    public static RxSharedPreferences provideSettings(SharedPreferences provider) {
        // A null result from RepositoryProvider throws NullPointerException, so injected classes
        // never receive null.
        return Preconditions.checkNotNull(RepositoryProvider.wrapTelneNiaPreferences(provider));
    }

    /**
     * Stores the Provider only; it is first read inside get().
     */
    public static PrefsBoundSettingsFactory create(Provider<SharedPreferences> provider) {
        return new PrefsBoundSettingsFactory(provider);
    }

    @Override
    public RxSharedPreferences get() {
        return provideSettings(this.provider.get());
    }
}
