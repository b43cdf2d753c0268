/*
 * Declares the dagger-android injector for AddToCollectionsFragment; the nested Builder creates it
 * from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.collections.AddToCollectionsFragment;

public interface AddToCollectionsFragmentSubcomponent extends AndroidInjector<AddToCollectionsFragment> {

    public interface Builder extends AndroidInjector.Factory<AddToCollectionsFragment> {
    }
}
