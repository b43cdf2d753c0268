/*
 * Supplies SharedPreferences from RepositoryProvider.getAccountDataConsentPreferences; get()
 * fetches a Context from its Provider on each call and delegates to the static method below.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextPreferencesProviderFactory implements Factory<SharedPreferences> {
    public final Provider<Context> provider;

    public ContextPreferencesProviderFactory(Provider<Context> provider) {
        this.provider = provider;
    }

    @Override
    public SharedPreferences get() {
        return provideSharedPreferences(this.provider.get());
    }

    public static SharedPreferences provideSharedPreferences(Context provider) {
        // A null result from RepositoryProvider throws NullPointerException here, so injection
        // fails at this point instead of passing null on.
        return Preconditions.checkNotNull(RepositoryProvider.getAccountDataConsentPreferences(provider));
    }

    public static ContextPreferencesProviderFactory create(Provider<Context> provider) {
        return new ContextPreferencesProviderFactory(provider);
    }
}
