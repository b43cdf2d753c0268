/*
 * Supplies SharedPreferences from RepositoryProvider.getAutoMapDownloadPreferences, using the
 * Context held by its provider.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class QuaternaryPreferencesFactory2 implements Factory<SharedPreferences> {
    public final Provider<Context> provider;

    public QuaternaryPreferencesFactory2(Provider<Context> vt) {
        this.provider = vt;
    }

    /**
     * Several factories here produce SharedPreferences; this one differs only in calling
     * getAutoMapDownloadPreferences, and a null result throws NullPointerException.
     */
    public static SharedPreferences provide(Context context) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.getAutoMapDownloadPreferences(context));
    }

    public static QuaternaryPreferencesFactory2 create(Provider<Context> vt) {
        return new QuaternaryPreferencesFactory2(vt);
    }

    /**
     * Fetches the Context and reruns the module method on every call.
     */
    @Override
    public SharedPreferences get() {
        return provide(provider.get());
    }
}
