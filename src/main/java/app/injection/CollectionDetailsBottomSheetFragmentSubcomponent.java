/*
 * Declares the Dagger Android injector for CollectionDetailsBottomSheetFragment and a nested
 * factory type that creates that injector.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.collections.CollectionDetailsBottomSheetFragment;

public interface CollectionDetailsBottomSheetFragmentSubcomponent extends AndroidInjector<CollectionDetailsBottomSheetFragment> {

    public interface CollectionDetailsBottomSheetFragmentSubcomponentBuilder extends AndroidInjector.Factory<CollectionDetailsBottomSheetFragment> {
    }
}
