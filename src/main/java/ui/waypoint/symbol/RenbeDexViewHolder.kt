/*
 * View holders for the symbol picker grid: an item holding an image button and a heading holding a
 * title, both bound by ButterKnife at construction and sized through flexbox layout params so
 * items share rows and headings span them.
 */
package ui.waypoint.symbol

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindInt
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R
import com.google.android.flexbox.FlexboxLayoutManager

sealed class RenbeDexViewHolder(root: View) : RecyclerView.ViewHolder(root) {

    class Item(val root: View) : RenbeDexViewHolder(root) {

        @BindView(R.id.button)
        lateinit var symbol: AppCompatImageButton

        @BindInt(R.integer.waypoint_symbol_columns)
        @JvmField
        var columns: Int = 0

        init {
            // Binding must run first because it fills columns from the resource; with 4 columns
            // each item gets a basis of 0.25 of the row.
            ButterKnife.bind(this, root)
            (root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1f / columns
        }
    }

    class Heading(val root: View) : RenbeDexViewHolder(root) {

        @BindView(butterknife.R.id.title)
        lateinit var title: TextView

        init {
            // A basis of 1 makes each heading fill a whole row, separating categories.
            ButterKnife.bind(this, root)
            (root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1f
        }
    }
}
