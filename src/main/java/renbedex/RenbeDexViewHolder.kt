/*
 * View holders for the symbol picker list, each setting its row width through FlexboxLayoutManager
 * layout params.
 */
package renbedex

import androidx.recyclerview.widget.RecyclerView
import app.binding.RenbeDexCategoryDividerBinding
import app.binding.RenbeDexItemBinding
import com.garmin.android.apps.explore.R
import com.google.android.flexbox.FlexboxLayoutManager
import androidx.viewbinding.ViewBinding

sealed class RenbeDexViewHolder(viewBinding: ViewBinding) : RecyclerView.ViewHolder(viewBinding.root) {
    class HeadingViewHolder(val binding: RenbeDexCategoryDividerBinding) :
        RenbeDexViewHolder(binding) {
        val titleView = binding.divider

        /**
         * A basis of 100% forces each heading onto its own full-width row.
         */
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)?.flexBasisPercent = 1f
        }
    }

    class SymbolViewHolder(val binding: RenbeDexItemBinding) :
        RenbeDexViewHolder(binding) {
        val button = binding.rootButton
        /**
         * Read from resources on each access, so it follows the current configuration.
         */
        private val columns
            get() = binding.root.resources.getInteger(R.integer.waypoint_symbol_columns)

        /**
         * Each button takes 1/columns of the row; with 5 columns the basis is 0.2, so five buttons
         * fill a line. If the params are not Flexbox params, nothing changes.
         */
        init {
            (binding.root.layoutParams as? FlexboxLayoutManager.LayoutParams)
                ?.flexBasisPercent = 1f / columns
        }
    }
}
