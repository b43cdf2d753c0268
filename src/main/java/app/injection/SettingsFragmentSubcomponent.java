/*
 * Dagger-android injector for SettingsFragment; the nested Builder creates the injector from an
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import app.settings4.SettingsFragment;

public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {

    public interface Builder extends AndroidInjector.Factory<SettingsFragment> {
    }
}
