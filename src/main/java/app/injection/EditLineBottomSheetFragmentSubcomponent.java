/*
 * Member injector for EditLineBottomSheetFragment; its Builder makes an injector bound to a given
 * fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.line.EditLineBottomSheetFragment;

public interface EditLineBottomSheetFragmentSubcomponent extends AndroidInjector<EditLineBottomSheetFragment> {

    interface Builder extends AndroidInjector.Factory<EditLineBottomSheetFragment> {}
}
