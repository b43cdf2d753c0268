/*
 * Writes a CollectionRepository into a RenameCollectionDialogFragment's collectionRepository
 * field, overwriting any earlier value.
 */
package app.collections2;

import app.library.entity.CollectionRepository;

public final class OverlayMembersInjector {
  public static void injectSettings(RenameCollectionDialogFragment instance,
      CollectionRepository collectionRepository) {
    instance.collectionRepository = collectionRepository;
  }
}
