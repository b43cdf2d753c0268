/*
 * Declares the Dagger Android injector for MapPickBottomSheetFragment and a nested factory type
 * that creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.map.pick.MapPickBottomSheetFragment;

public interface MapPickBottomSheetFragmentSubcomponent extends AndroidInjector<MapPickBottomSheetFragment> {

    public interface MapPickBottomSheetFragmentSubcomponentBuilder extends AndroidInjector.Factory<MapPickBottomSheetFragment> {
    }
}
