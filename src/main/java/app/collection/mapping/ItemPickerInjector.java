/*
 * Field-injects RemoveFromCollectionDialogFragment, a type from this same package, with a
 * LibraryDao as collectionRepository and a TransactionValueStore as transactions, in either order.
 */
package app.collection.mapping;

import app.library.entity.LibraryDao;
import app.library.entity.TransactionValueStore;

public final class ItemPickerInjector {
  public static void injectDataRepository(RemoveFromCollectionDialogFragment instance,
      LibraryDao dataRepository) {
    instance.collectionRepository = dataRepository;
  }

  public static void injectShareHandler(RemoveFromCollectionDialogFragment instance,
      TransactionValueStore shareHandler) {
    instance.transactions = shareHandler;
  }
}
