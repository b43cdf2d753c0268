/*
 * Member injector for ElevationProfileFragment, with a Builder that creates it for one fragment
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.elevation.ElevationProfileFragment;

public interface ElevationProfileFragmentSubcomponent extends AndroidInjector<ElevationProfileFragment> {
  interface Builder extends AndroidInjector.Factory<ElevationProfileFragment> {}
}
