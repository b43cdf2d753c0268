/*
 * Wraps SharedPreferences from its provider into RxSharedPreferences through
 * RepositoryProvider.wrapMbTesterPreferences.
 */
package app.injection;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

public final class SecondarySettingsFactory implements Factory<RxSharedPreferences> {
    public final Provider<SharedPreferences> provider;

    public SecondarySettingsFactory(Provider<SharedPreferences> vt) {
        this.provider = vt;
    }

    public static SecondarySettingsFactory create(Provider<SharedPreferences> vt) {
        return new SecondarySettingsFactory(vt);
    }

    /**
     * The input comes from the caller; a null result from the wrapper method makes
     * checkNotNullFromProvides throw NullPointerException.
     */
    public static RxSharedPreferences provide(SharedPreferences preferences) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.wrapMbTesterPreferences(preferences));
    }

    /**
     * Pulls the SharedPreferences and wraps it anew on every call, keeping nothing between calls.
     */
    @Override
    public RxSharedPreferences get() {
        return provide(provider.get());
    }
}
