/*
 * Turns a SharedPreferences into a LocaleStore with PreferencesModule.createPreferenceStore.
 */
package app.injection;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import legal.LocaleStore;

/**
 * get() asks the SharedPreferences provider on each call and goes through provideStore.
 */
public final class PreferencesBackedStoreFactory implements Factory<LocaleStore> {
    /**
     * Set once by the constructor, the only way this class is built; nothing caches what it
     * yields.
     */
    public final Provider<SharedPreferences> provider;

    public PreferencesBackedStoreFactory(Provider<SharedPreferences> provider) {
        this.provider = provider;
    }

    public LocaleStore get() {
        return provideStore(provider.get());
    }

    public static LocaleStore provideStore(SharedPreferences provider) {
        // checkNotNull throws NullPointerException if the module returns null.
        return Preconditions.checkNotNull(PreferencesModule.createPreferenceStore(provider));
    }
}
