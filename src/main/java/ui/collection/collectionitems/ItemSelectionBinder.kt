/*
 * Wraps ItemSelectionBinding.bind, imported as CollectionItemsFragmentBinding, as a callable
 * View-to-binding function object.
 */
package ui.collection.collectionitems

import android.view.View
import app.binding.ItemSelectionBinding as CollectionItemsFragmentBinding

internal object ItemSelectionBinder : (View) -> CollectionItemsFragmentBinding {

    override fun invoke(view: View): CollectionItemsFragmentBinding = CollectionItemsFragmentBinding.bind(view)
}
