/*
 * Member injector for ManageMapsFragment; its Builder makes an injector bound to a given fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.map.mapsettings.maps.ManageMapsFragment;

public interface ManageMapsFragmentSubcomponent extends AndroidInjector<ManageMapsFragment> {

    interface Builder extends AndroidInjector.Factory<ManageMapsFragment> {}
}
