/*
 * Sealed set of RecyclerView row holders: a plain holder with no bound views, and a header holder
 * whose text view ButterKnife binds from the root view at construction.
 */
package ui.util

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R

sealed class ListItemViewHolder(root: View) : RecyclerView.ViewHolder(root) {

    class PlainViewHolder(root: View) : ListItemViewHolder(root)

    class Header(root: View) : ListItemViewHolder(root) {
        @BindView(R.id.list_item_header_text)
        lateinit var header: TextView

        init {
            ButterKnife.bind(this, root)
        }
    }
}
