/*
 * Member injector for SosFragment; its Builder makes an injector bound to a given fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.sos.SosFragment;

public interface SosFragmentSubcomponent extends AndroidInjector<SosFragment> {

    interface Builder extends AndroidInjector.Factory<SosFragment> {}
}
