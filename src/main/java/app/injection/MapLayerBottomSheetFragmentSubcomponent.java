/*
 * Declares the Dagger Android injector for MapLayerBottomSheetFragment and a nested factory type
 * that creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.lineedit.maplayers.MapLayerBottomSheetFragment;

public interface MapLayerBottomSheetFragmentSubcomponent extends AndroidInjector<MapLayerBottomSheetFragment> {

    public interface MapLayerBottomSheetFragmentSubcomponentBuilder extends AndroidInjector.Factory<MapLayerBottomSheetFragment> {
    }
}
