/*
 * Member injector for MapShareLiveTrackFragment, with a Builder that creates it for one fragment
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.accountdetails.MapShareLiveTrackFragment;

public interface MapShareLiveTrackFragmentSubcomponent extends AndroidInjector<MapShareLiveTrackFragment> {
  interface Builder extends AndroidInjector.Factory<MapShareLiveTrackFragment> {}
}
