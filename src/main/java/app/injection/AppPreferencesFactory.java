/*
 * Provides SharedPreferences for injection by passing the Context from its provider to
 * RepositoryProvider.getTelneNiaPreferences.
 */
package app.injection;

import android.content.Context;
import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies SharedPreferences from getTelneNiaPreferences. Nothing is cached, so each
 * get() calls the module with the current Context.
 */
public final class AppPreferencesFactory implements Factory<SharedPreferences> {
    /**
     * Asked for a Context on every get() call.
     */
    public final Provider<Context> provider;

    public AppPreferencesFactory(Provider<Context> vt) {
        this.provider = vt;
    }

    /**
     * Public and static, so it can be called without a factory instance; checkNotNullFromProvides
     * turns a null result into a NullPointerException.
     */
    public static SharedPreferences provide(Context context) {
        return Preconditions.checkNotNullFromProvides(RepositoryProvider.getTelneNiaPreferences(context));
    }

    public static AppPreferencesFactory create(Provider<Context> vt) {
        return new AppPreferencesFactory(vt);
    }

    @Override
    public SharedPreferences get() {
        return provide(provider.get());
    }
}
