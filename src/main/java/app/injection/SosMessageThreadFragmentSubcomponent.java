/*
 * Member injector for SosMessageThreadFragment; its Builder makes an injector bound to a given
 * fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.sos.SosMessageThreadFragment;

public interface SosMessageThreadFragmentSubcomponent extends AndroidInjector<SosMessageThreadFragment> {

    interface Builder extends AndroidInjector.Factory<SosMessageThreadFragment> {}
}
