/*
 * Dagger factory for SharedPreferences. get resolves a Context, and providePreferences obtains the
 * preferences from RepositoryProvider.getMessagesWebSyncPreferences, throwing a
 * NullPointerException if that returns null.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

public final class SharedPreferencesFactory2 implements Factory<SharedPreferences> {
    public final javax.inject.Provider<Context> contextProvider;

    public SharedPreferencesFactory2(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static SharedPreferences providePreferences(Context context) {
        SharedPreferences shared_preferences = RepositoryProvider.getMessagesWebSyncPreferences(context);
        return dagger.internal.Preconditions.checkNotNullFromProvides(shared_preferences);
    }

    public static SharedPreferencesFactory2 create(javax.inject.Provider<Context> contextProvider) {
        return new SharedPreferencesFactory2(contextProvider);
    }

    @Override
    public SharedPreferences get() {
        // A Context is resolved on every get, so the preferences lookup is repeated on each call.
        return providePreferences(this.contextProvider.get());
    }
}
