/*
 * Supplies a PreferenceProvider from PreferencesModule.createPreferenceProvider, which takes no
 * arguments, so this factory keeps no fields.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import legal.PreferenceProvider;

public final class ServiceFactory implements Factory<PreferenceProvider> {
    public PreferenceProvider get() {
        return provideService();
    }

    public static PreferenceProvider provideService() {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNull(PreferencesModule.createPreferenceProvider());
    }
}
