/*
 * Member injector for CollectionFiltersFragment, plus a Builder that creates the injector for a
 * given fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.map.mapsettings.collectionfilters.CollectionFiltersFragment;

public interface CollectionFiltersFragmentSubcomponent extends AndroidInjector<CollectionFiltersFragment> {
  interface Builder extends AndroidInjector.Factory<CollectionFiltersFragment> {}
}
