/*
 * Declares the Dagger Android injector for CollectionDetailsFragment and a nested factory type
 * that creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.collections.CollectionDetailsFragment;

public interface CollectionDetailsFragmentSubcomponent extends AndroidInjector<CollectionDetailsFragment> {

    public interface CollectionDetailsFragmentSubcomponentBuilder extends AndroidInjector.Factory<CollectionDetailsFragment> {
    }
}
