/*
 * Wraps SharedPreferences from its provider into RxSharedPreferences through
 * RepositoryProvider.wrapAppUpdatesPreferences.
 */
package app.injection;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

public final class SettingsFactory2 implements Factory<RxSharedPreferences> {
    public final Provider<SharedPreferences> provider;

    public SettingsFactory2(Provider<SharedPreferences> vt) {
        this.provider = vt;
    }

    /**
     * The argument comes from the caller; if the wrapper method returns null,
     * checkNotNullFromProvides throws NullPointerException.
     */
    public static RxSharedPreferences provide(SharedPreferences preferences) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.wrapAppUpdatesPreferences(preferences));
    }

    public static SettingsFactory2 create(Provider<SharedPreferences> vt) {
        return new SettingsFactory2(vt);
    }

    /**
     * Fetches the SharedPreferences and rewraps it on every call; no RxSharedPreferences is kept.
     */
    @Override
    public RxSharedPreferences get() {
        return provide(provider.get());
    }
}
