/*
 * Supplies SharedPreferences from RepositoryProvider.getMbTesterPreferences, using the Context
 * held by its provider.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class QuinaryPreferencesFactory implements Factory<SharedPreferences> {
    public final Provider<Context> provider;

    public QuinaryPreferencesFactory(Provider<Context> vt) {
        this.provider = vt;
    }

    public static QuinaryPreferencesFactory create(Provider<Context> vt) {
        return new QuinaryPreferencesFactory(vt);
    }

    /**
     * Of the SharedPreferences factories here, only this one calls getMbTesterPreferences; a null
     * result throws NullPointerException.
     */
    public static SharedPreferences provide(Context context) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.getMbTesterPreferences(context));
    }

    /**
     * Looks up the Context and reruns the module method on each call.
     */
    @Override
    public SharedPreferences get() {
        return provide(provider.get());
    }
}
