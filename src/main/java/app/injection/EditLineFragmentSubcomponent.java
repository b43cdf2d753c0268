/*
 * Member injector for EditLineFragment; its Builder makes an injector bound to a given fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.line.EditLineFragment;

public interface EditLineFragmentSubcomponent extends AndroidInjector<EditLineFragment> {

    interface Builder extends AndroidInjector.Factory<EditLineFragment> {}
}
