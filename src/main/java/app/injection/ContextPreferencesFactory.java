/*
 * Supplies the SharedPreferences returned by RepositoryProvider.getWebSyncSerializationPreferences
 * for a Context, which get() reads from the stored Provider on every call.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextPreferencesFactory implements Factory<SharedPreferences> {
    public final Provider<Context> provider;

    public ContextPreferencesFactory(Provider<Context> provider) {
        this.provider = provider;
    }

    public static ContextPreferencesFactory create(Provider<Context> provider) {
        return new ContextPreferencesFactory(provider);
    }

    @Override
    public SharedPreferences get() {
        return provideSharedPreferences(this.provider.get());
    }

    /**
     * Used by get() and by callers that already hold a Context; Dagger's checkNotNull turns a null
     * result into NullPointerException.
     */
    public static SharedPreferences provideSharedPreferences(Context provider) {
        return Preconditions.checkNotNull(RepositoryProvider.getWebSyncSerializationPreferences(provider));
    }
}
