/*
 * Declares the dagger-android injector for DeleteItemsDialogFragment; the nested Builder creates
 * it from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.collection.collectionitems.DeleteItemsDialogFragment;

public interface DeleteItemsDialogFragmentSubcomponent extends AndroidInjector<DeleteItemsDialogFragment> {

    public interface Builder extends AndroidInjector.Factory<DeleteItemsDialogFragment> {
    }
}
