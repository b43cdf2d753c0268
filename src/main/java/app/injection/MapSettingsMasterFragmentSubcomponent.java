/*
 * Member injector for MapSettingsMasterFragment, with a Builder that creates it for one fragment
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.map.mapsettings.MapSettingsMasterFragment;

public interface MapSettingsMasterFragmentSubcomponent extends AndroidInjector<MapSettingsMasterFragment> {
  interface Builder extends AndroidInjector.Factory<MapSettingsMasterFragment> {}
}
