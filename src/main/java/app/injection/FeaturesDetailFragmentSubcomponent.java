/*
 * Member injector for FeaturesDetailFragment, with a Builder creating it for one fragment
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.features.FeaturesDetailFragment;

public interface FeaturesDetailFragmentSubcomponent extends AndroidInjector<FeaturesDetailFragment> {
  interface Builder extends AndroidInjector.Factory<FeaturesDetailFragment> {}
}
