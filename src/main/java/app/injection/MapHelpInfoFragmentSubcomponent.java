/*
 * Member injector for MapHelpInfoFragment, with a Builder creating it per fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.map.help.MapHelpInfoFragment;

public interface MapHelpInfoFragmentSubcomponent extends AndroidInjector<MapHelpInfoFragment> {
  interface Builder extends AndroidInjector.Factory<MapHelpInfoFragment> {}
}
