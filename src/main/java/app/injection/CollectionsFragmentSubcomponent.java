/*
 * Member injector for CollectionsFragment, with a Builder creating it for one fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.collections.CollectionsFragment;

public interface CollectionsFragmentSubcomponent extends AndroidInjector<CollectionsFragment> {
  interface Builder extends AndroidInjector.Factory<CollectionsFragment> {}
}
