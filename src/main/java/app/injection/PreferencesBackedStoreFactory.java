package app.injection;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import legal.LocaleStore;

/**
 * Has no provider field; get() goes straight through provideStore.
 */
public final class PreferencesBackedStoreFactory implements Factory<LocaleStore> {
    public LocaleStore get() {
        return provideStore((SharedPreferences) null);
    }

    /**
     * Returns PreferencesModule.createPreferenceStore's result after Preconditions.checkNotNull.
     */
    public static LocaleStore provideStore(SharedPreferences provider) {
        return Preconditions.checkNotNull(PreferencesModule.createPreferenceStore(provider));
    }
}
