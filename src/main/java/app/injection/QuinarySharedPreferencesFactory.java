/*
 * Supplies SharedPreferences from RepositoryProvider.getChosenPrimaryCollectionPreferences, using
 * the Context held by its provider.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class QuinarySharedPreferencesFactory implements Factory<SharedPreferences> {
    public final Provider<Context> provider;

    public QuinarySharedPreferencesFactory(Provider<Context> vt) {
        this.provider = vt;
    }

    /**
     * Differs from the other SharedPreferences factories only in the module method it calls; a
     * null result throws NullPointerException.
     */
    public static SharedPreferences provide(Context context) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.getChosenPrimaryCollectionPreferences(context));
    }

    public static QuinarySharedPreferencesFactory create(Provider<Context> vt) {
        return new QuinarySharedPreferencesFactory(vt);
    }

    /**
     * Fetches the Context again on every call; nothing is cached.
     */
    @Override
    public SharedPreferences get() {
        return provide(provider.get());
    }
}
