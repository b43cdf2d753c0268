/*
 * Member injector for MapHelpFragment, with a Builder creating it per instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.map.help.MapHelpFragment;

public interface MapHelpFragmentSubcomponent extends AndroidInjector<MapHelpFragment> {
  interface Builder extends AndroidInjector.Factory<MapHelpFragment> {}
}
