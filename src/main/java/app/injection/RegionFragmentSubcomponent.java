/*
 * Member injector for RegionFragment, with a Builder creating it per instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.account.creation.region.RegionFragment;

public interface RegionFragmentSubcomponent extends AndroidInjector<RegionFragment> {
  interface Builder extends AndroidInjector.Factory<RegionFragment> {}
}
