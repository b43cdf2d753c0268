/*
 * Dagger-android injector for AppInfoFragment; its nested Builder creates the injector from an
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.accountdetails.AppInfoFragment;

public interface AppInfoFragmentSubcomponent extends AndroidInjector<AppInfoFragment> {

    public interface Builder extends AndroidInjector.Factory<AppInfoFragment> {
    }
}
