/*
 * Member injector for CollectionItemsFragment, with a Builder that creates it for one fragment
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.collection.collectionitems.CollectionItemsFragment;

public interface CollectionItemsFragmentSubcomponent extends AndroidInjector<CollectionItemsFragment> {
  interface Builder extends AndroidInjector.Factory<CollectionItemsFragment> {}
}
