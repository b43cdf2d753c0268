/*
 * Supplies SharedPreferences from RepositoryProvider.getMapPagePreferences, using the Context held
 * by its provider.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SecondaryPreferencesFactory2 implements Factory<SharedPreferences> {
    public final Provider<Context> provider;

    public SecondaryPreferencesFactory2(Provider<Context> vt) {
        this.provider = vt;
    }

    public static SecondaryPreferencesFactory2 create(Provider<Context> vt) {
        return new SecondaryPreferencesFactory2(vt);
    }

    /**
     * Differs from the other SharedPreferences factories only by calling getMapPagePreferences;
     * null from the module throws NullPointerException.
     */
    public static SharedPreferences provide(Context context) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.getMapPagePreferences(context));
    }

    /**
     * Reads the Context and calls the module again on each call.
     */
    @Override
    public SharedPreferences get() {
        return provide(provider.get());
    }
}
