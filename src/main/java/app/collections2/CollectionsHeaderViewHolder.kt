/*
 * Holds the header row's title text and add button, plus a slot for a popup menu.
 */
package app.collections2

import android.widget.Button
import android.widget.PopupMenu
import android.widget.TextView
import app.binding.CollectionListHeaderPopupBinding as CollectionsHeaderBinding

internal class CollectionsHeaderViewHolder(view: CollectionsHeaderBinding) : BaseViewHolder(view.root) {
    val headerText: TextView = view.listItemHeader.text
    val addButton: Button = view.collectionsAddButton

    /**
     * Starts null. Unlike the view fields, it can be reassigned after construction.
     */
    var popupMenu: PopupMenu? = null
}
