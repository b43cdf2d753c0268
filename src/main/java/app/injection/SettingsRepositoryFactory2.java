/*
 * Wraps SharedPreferences from its provider into RxSharedPreferences through
 * RepositoryProvider.wrapMapPagePreferences.
 */
package app.injection;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

public final class SettingsRepositoryFactory2 implements Factory<RxSharedPreferences> {
    public final Provider<SharedPreferences> provider;

    public SettingsRepositoryFactory2(Provider<SharedPreferences> vt) {
        this.provider = vt;
    }

    public static SettingsRepositoryFactory2 create(Provider<SharedPreferences> vt) {
        return new SettingsRepositoryFactory2(vt);
    }

    /**
     * Differs from the other RxSharedPreferences factories only in calling wrapMapPagePreferences;
     * a null result throws NullPointerException.
     */
    public static RxSharedPreferences provide(SharedPreferences preferences) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.wrapMapPagePreferences(preferences));
    }

    /**
     * Reads the SharedPreferences from the provider and wraps it again on each call, so nothing is
     * cached.
     */
    @Override
    public RxSharedPreferences get() {
        return provide(provider.get());
    }
}
