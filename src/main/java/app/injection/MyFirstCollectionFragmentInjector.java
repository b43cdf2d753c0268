/*
 * Declares the Dagger-Android injector for MyFirstCollectionFragment, with a nested Builder
 * serving as its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.syncoptions.MyFirstCollectionFragment;

public interface MyFirstCollectionFragmentInjector extends AndroidInjector<MyFirstCollectionFragment> {
    interface Builder extends AndroidInjector.Factory<MyFirstCollectionFragment> {
    }
}
