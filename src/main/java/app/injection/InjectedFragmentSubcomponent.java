/*
 * Member injector for NewCollectionDialogFragment; its Builder makes an injector bound to a given
 * dialog.
 */
package app.injection;

import app.collections2.NewCollectionDialogFragment;
import dagger.android.AndroidInjector;

public interface InjectedFragmentSubcomponent extends AndroidInjector<NewCollectionDialogFragment> {

    interface Builder extends AndroidInjector.Factory<NewCollectionDialogFragment> {
    }
}
