package app.dialog

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListItemHeaderBinding
import app.binding.ListItemSeparatorBinding

/** The list rows that head or separate the sections of a list. */
object HeaderViewHolders {
    /** A plain separator row; it binds nothing. */
    class HeaderViewHolder(binding: ListItemSeparatorBinding) : RecyclerView.ViewHolder(binding.root)

    /** A section header that shows one line of text. */
    class TextHeaderViewHolder(binding: ListItemHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        val text: TextView = binding.text
    }
}
