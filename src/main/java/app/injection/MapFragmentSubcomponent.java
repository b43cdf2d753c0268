/*
 * Member injector for MapFragment; its Builder makes an injector bound to a given fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.map.MapFragment;

public interface MapFragmentSubcomponent extends AndroidInjector<MapFragment> {

    interface Builder extends AndroidInjector.Factory<MapFragment> {}
}
