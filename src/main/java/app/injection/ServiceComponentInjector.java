/*
 * Despite its name, this declares the injector for RemoveFromCollectionDialogFragment, with a
 * nested Builder acting as its factory.
 */
package app.injection;

import app.collection.mapping.RemoveFromCollectionDialogFragment;
import dagger.android.AndroidInjector;

public interface ServiceComponentInjector extends AndroidInjector<RemoveFromCollectionDialogFragment> {
    interface Builder extends AndroidInjector.Factory<RemoveFromCollectionDialogFragment> {
    }

}
