/*
 * Declares the Dagger-Android injector for CreateEditCollectionFragment, with a nested Builder
 * serving as its AndroidInjector.Factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.collections.CreateEditCollectionFragment;

public interface CreateEditCollectionFragmentInjector extends AndroidInjector<CreateEditCollectionFragment> {
    interface Builder extends AndroidInjector.Factory<CreateEditCollectionFragment> {
    }
}
