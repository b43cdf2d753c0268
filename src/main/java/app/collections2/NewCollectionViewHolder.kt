/*
 * Holds the button shown in the row that creates a new collection.
 */
package app.collections2

import ui.collection.ExploreListIconButton
import app.binding.CollectionListHeaderBinding as NewCollectionItemBinding

internal class NewCollectionViewHolder(view: NewCollectionItemBinding) :
        BaseViewHolder(view.root) {
    val newCollectionButton: ExploreListIconButton = view.newCollectionButton
}
