/*
 * Member injector for CollectionManagerFragment, with a Builder that creates it for one fragment
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.CollectionManagerFragment;

public interface CollectionManagerFragmentSubcomponent extends AndroidInjector<CollectionManagerFragment> {
  interface Builder extends AndroidInjector.Factory<CollectionManagerFragment> {}
}
