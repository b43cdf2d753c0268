/*
 * Member injector for AppPermissionsFragment; its Builder makes an injector bound to a given
 * fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.accountdetails.AppPermissionsFragment;

public interface AppPermissionsFragmentSubcomponent extends AndroidInjector<AppPermissionsFragment> {

    interface Builder extends AndroidInjector.Factory<AppPermissionsFragment> {}
}
