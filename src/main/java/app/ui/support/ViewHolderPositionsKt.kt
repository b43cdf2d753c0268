package app.ui.support

import androidx.recyclerview.widget.RecyclerView

/**
 * The holder's position in its adapter, or null while it has none (NO_POSITION), e.g. during a
 * removal or before the layout pass.
 */
fun RecyclerView.ViewHolder.getAdapterPosition(): Int? =
    bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION }

/**
 * The same position as getAdapterPosition; null while the holder has none.
 */
fun RecyclerView.ViewHolder.adapterPositionOf(): Int? =
    bindingAdapterPosition.takeUnless { it == RecyclerView.NO_POSITION }
