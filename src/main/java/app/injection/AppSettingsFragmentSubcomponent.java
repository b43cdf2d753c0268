/*
 * Member injector for AppSettingsFragment; its Builder makes an injector bound to a given
 * fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.accountdetails.AppSettingsFragment;

public interface AppSettingsFragmentSubcomponent extends AndroidInjector<AppSettingsFragment> {

    interface Builder extends AndroidInjector.Factory<AppSettingsFragment> {}
}
