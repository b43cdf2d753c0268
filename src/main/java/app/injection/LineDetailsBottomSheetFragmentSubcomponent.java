/*
 * Declares the dagger-android injector for LineDetailsBottomSheetFragment; the nested Builder
 * creates it from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.line.LineDetailsBottomSheetFragment;

public interface LineDetailsBottomSheetFragmentSubcomponent extends AndroidInjector<LineDetailsBottomSheetFragment> {

    public interface Builder extends AndroidInjector.Factory<LineDetailsBottomSheetFragment> {
    }
}
