/*
 * Despite its name, this declares the injector for RenameCollectionDialogFragment, with a nested
 * Builder factory.
 */
package app.injection;

import app.collections2.RenameCollectionDialogFragment;
import dagger.android.AndroidInjector;

public interface ReceiverComponentInjector extends AndroidInjector<RenameCollectionDialogFragment> {
    interface Builder extends AndroidInjector.Factory<RenameCollectionDialogFragment> {
    }

}
