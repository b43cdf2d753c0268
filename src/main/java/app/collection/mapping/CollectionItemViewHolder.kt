/*
 * Exposes the views of one collection list row, taken once from the generated binding, so an
 * adapter can bind the select area, checkbox, icon button and restricted icon directly.
 */
package app.collection.mapping

import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.CollectionItemBinding
import ui.collection.ExploreListIconButton

class CollectionItemViewHolder(view: CollectionItemBinding) : RecyclerView.ViewHolder(view.root) {
    val selectButton: ConstraintLayout = view.selectButton
    val checkbox: CheckBox = view.checkbox
    val iconButton: ExploreListIconButton = view.iconButton
    val restrictedIcon: AppCompatImageView = view.restrictedIcon
}
