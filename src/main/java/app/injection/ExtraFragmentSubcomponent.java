/*
 * Member injector for PasskeyDialogFragment; its Builder makes an injector bound to a given
 * dialog.
 */
package app.injection;

import dagger.android.AndroidInjector;
import devices.explore.list.PasskeyDialogFragment;

public interface ExtraFragmentSubcomponent extends AndroidInjector<PasskeyDialogFragment> {

    interface Builder extends AndroidInjector.Factory<PasskeyDialogFragment> {
    }
}
