/*
 * Dagger-android injector for SoftwareUpdateFragment; the nested Builder creates the injector from
 * the fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.softwareupdates.SoftwareUpdateFragment;

public interface SoftwareUpdateFragmentSubcomponent extends AndroidInjector<SoftwareUpdateFragment> {

    public interface Builder extends AndroidInjector.Factory<SoftwareUpdateFragment> {
    }
}
