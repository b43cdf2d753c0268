/*
 * Declares the dagger-android injector for DeveloperSettingsFragment; the nested Builder creates
 * it from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.accountdetails.DeveloperSettingsFragment;

public interface DeveloperSettingsFragmentSubcomponent extends AndroidInjector<DeveloperSettingsFragment> {

    public interface Builder extends AndroidInjector.Factory<DeveloperSettingsFragment> {
    }
}
