/*
 * Supplies SharedPreferences from RepositoryProvider.getLegacyAuthPreferences; get() reads a
 * Context from the stored Provider and hands it to the static provideSharedPreferences.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextPrefsProviderFactory implements Factory<SharedPreferences> {
    public final Provider<Context> provider;

    public ContextPrefsProviderFactory(Provider<Context> provider) {
        this.provider = provider;
    }

    public static ContextPrefsProviderFactory create(Provider<Context> provider) {
        return new ContextPrefsProviderFactory(provider);
    }

    @Override
    public SharedPreferences get() {
        return provideSharedPreferences(this.provider.get());
    }

    public static SharedPreferences provideSharedPreferences(Context provider) {
        // Can be called directly with a Context; a null return from RepositoryProvider raises
        // NullPointerException rather than reaching the injected class.
        return Preconditions.checkNotNull(RepositoryProvider.getLegacyAuthPreferences(provider));
    }
}
