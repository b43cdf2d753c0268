/*
 * Holds the single text view of a message row.
 */
package app.collections2

import android.widget.TextView
import app.binding.CollectionMessageItemBinding as CollectionsMessageBinding

internal class MessageViewHolder(view: CollectionsMessageBinding) :
        BaseViewHolder(view.root) {
    val messageView: TextView = view.collectionText
}
