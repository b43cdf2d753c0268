/*
 * Member injector for QuickTextsBottomSheetFragment, with a Builder that creates the injector for
 * one fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.messages.presets.QuickTextsBottomSheetFragment;

public interface QuickTextsBottomSheetFragmentSubcomponent extends AndroidInjector<QuickTextsBottomSheetFragment> {
  interface Builder extends AndroidInjector.Factory<QuickTextsBottomSheetFragment> {}
}
