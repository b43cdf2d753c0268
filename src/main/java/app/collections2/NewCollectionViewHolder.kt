package app.collections2

import ui.collection.ExploreListIconButton
import databinding.NewCollectionItemBinding

/**
 * Row holding one view, the new-collection button.
 */
internal class NewCollectionViewHolder(view: NewCollectionItemBinding) :
        BaseViewHolder(view.root) {
    val newCollectionButton: ExploreListIconButton = view.newCollectionButton
}
