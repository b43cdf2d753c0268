/*
 * Declares the Dagger Android injector for UseExistingOrNewCollectionFragment and a nested factory
 * type that creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.syncoptions.UseExistingOrNewCollectionFragment;

public interface UseExistingOrNewCollectionFragmentSubcomponent extends AndroidInjector<UseExistingOrNewCollectionFragment> {

    public interface UseExistingOrNewCollectionFragmentSubcomponentBuilder extends AndroidInjector.Factory<UseExistingOrNewCollectionFragment> {
    }
}
