/*
 * Member injector for AppNotificationsFragment; its Builder makes an injector bound to a given
 * fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.accountdetails.AppNotificationsFragment;

public interface AppNotificationsFragmentSubcomponent extends AndroidInjector<AppNotificationsFragment> {

    interface Builder extends AndroidInjector.Factory<AppNotificationsFragment> {}
}
