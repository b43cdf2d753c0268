/*
 * Sets the factory field of a MapPriroVexStartOptionDialogFragment to the given
 * MapViewModelFactory by direct assignment.
 */
package app.map2;

import ui.map.MapPriroVexStartOptionDialogFragment;

public final class PriroVexInjector {
  public static void injectDialogField(
      MapPriroVexStartOptionDialogFragment dialog, MapViewModelFactory factory) {
    dialog.factory = factory;
  }
}
