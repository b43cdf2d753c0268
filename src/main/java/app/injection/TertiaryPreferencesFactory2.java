/*
 * Supplies SharedPreferences from RepositoryProvider.getAppUpdatesPreferences, using the Context
 * held by its provider.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TertiaryPreferencesFactory2 implements Factory<SharedPreferences> {
    public final Provider<Context> provider;

    public TertiaryPreferencesFactory2(Provider<Context> vt) {
        this.provider = vt;
    }

    /**
     * Differs from the other SharedPreferences factories only by calling getAppUpdatesPreferences;
     * a null result throws NullPointerException.
     */
    public static SharedPreferences provide(Context context) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.getAppUpdatesPreferences(context));
    }

    public static TertiaryPreferencesFactory2 create(Provider<Context> vt) {
        return new TertiaryPreferencesFactory2(vt);
    }

    /**
     * Fetches the Context and reruns the module method on each call.
     */
    @Override
    public SharedPreferences get() {
        return provide(provider.get());
    }
}
