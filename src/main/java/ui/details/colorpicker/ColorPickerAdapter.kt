/*
 * Adapter that draws each ColorItem as a card tinted with its LineColor's display color and passes
 * card taps to onClickListener. Each holder gets its tap listener once, when it is created. The
 * listener looks up the item from adapterPosition at tap time, so it stays correct after the
 * holder is rebound to other rows.
 */
package ui.details.colorpicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import colors.ColorItem
import colors.ColorViewHolder
import com.garmin.explore.assets.LineColor
import app.binding.ColorPickerItemBinding
import display.assets.colorValue

class ColorPickerAdapter : ListAdapter<ColorItem, ColorViewHolder>(DiffCallback()) {
    /**
     * Starts as a no-op, so taps before the activity assigns it are ignored.
     */
    var onClickListener: (ColorItem) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val binding = ColorPickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ColorViewHolder(binding).apply {
            card.setOnClickListener {
                // NO_POSITION occurs while a holder is being removed or laid out; such taps are
                // dropped.
                if (adapterPosition != RecyclerView.NO_POSITION) onClickListener(getItem(adapterPosition))
            }
        }
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val colorItem = getItem(position)
        // The stored raw index is turned back into a LineColor to find its color.
        holder.card.setCardBackgroundColor(LineColor.getByRawIndexOrDefault(colorItem.colorIndex).colorValue())
    }

    /**
     * Both checks use equality, so a changed item counts as a removal plus an insertion, not an
     * in-place update.
     */
    class DiffCallback : DiffUtil.ItemCallback<ColorItem>() {
        override fun areItemsTheSame(oldItem: ColorItem, newItem: ColorItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ColorItem, newItem: ColorItem): Boolean {
            return oldItem == newItem
        }
    }
}
