/*
 * Member injector for MapShareFragment, with a Builder creating it per instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.accountdetails.MapShareFragment;

public interface MapShareFragmentSubcomponent extends AndroidInjector<MapShareFragment> {
  interface Builder extends AndroidInjector.Factory<MapShareFragment> {}
}
