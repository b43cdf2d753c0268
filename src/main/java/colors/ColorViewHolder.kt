package colors

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ColorPickerItemBinding

/**
 * Holder of one colour picker row; the card shows the colour.
 */
class ColorViewHolder(binding: ColorPickerItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val card: CardView = binding.button
}
