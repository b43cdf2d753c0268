package app.help

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.HelpListItemBinding
import app.binding.HelpPageButtonLayoutBinding

/**
 * The view holders of the help and download-option lists: a row with an icon, a title and a text, and a row with one
 * button.
 */
class DownloadOptionHolders {

    /** The common type of the list's holders. */
    abstract class DownloadOptionHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * An icon row. The help list reads the views as icon, title and subtitle; the software update list reads the same
     * views as image, number (the row's text), title and description.
     */
    class DownloadOptionViewHolder(binding: HelpListItemBinding) : DownloadOptionHolder(binding.root) {
        val icon: ImageView = binding.icon
        val title: TextView = binding.title
        val subtitle: TextView = binding.subtitle
        val image: ImageView = binding.icon
        val number: TextView = binding.text
        val description: TextView = binding.subtitle
    }

    class ButtonViewHolder(binding: HelpPageButtonLayoutBinding) : DownloadOptionHolder(binding.root) {
        val button: Button = binding.button
    }
}
