/*
 * Writes a CollectionItemsViewModelFactory into the dialog's viewModelFactory field, overwriting
 * any earlier value.
 */
package app.collection.mapping;

import ui.collection.collectionitems.DeleteItemsDialogFragment;

public final class DeleteItemsDialogFragmentInjector {
  public static void injectDeleteItemsDelegate(DeleteItemsDialogFragment instance,
      CollectionItemsViewModelFactory deleteItemsDelegate) {
    instance.viewModelFactory = deleteItemsDelegate;
  }
}
