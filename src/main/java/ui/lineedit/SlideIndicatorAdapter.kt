/*
 * Shows one dot per slide in a RecyclerView: filled and tinted for slides before and at the
 * current index, and empty and untinted after it. refreshIndicators rebuilds the whole item list
 * from a current index and a count and submits it. The diff callback matches items by index and
 * then compares their type, so only dots whose state changed are rebound.
 */
package ui.lineedit

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.SlideIndicatorLayoutBinding
import app.permissions.ActivityLauncher
import com.garmin.android.apps.explore.R
import androidx.core.widget.ImageViewCompat

class SlideIndicatorAdapter(
    private val context: Context
) : ListAdapter<SlideIndicatorAdapter.Item, SlideIndicatorAdapter.SlideIndicatorViewHolder>(SlideIndicatorDiffCallback()) {

    /**
     * Equality covers both index and type; the diff callback relies on this to detect a dot
     * changing state.
     */
    class Item(
        val index: Int,
        val type: Type
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Item) return false

            if (index != other.index) return false
            if (type != other.type) return false

            return true
        }

        override fun hashCode(): Int {
            var result = index.hashCode()
            result = 31 * result + type.hashCode()
            return result
        }

        override fun toString(): String {
            return "Item(index=$index, type=$type)"
        }
    }

    enum class Type {
        Seen,
        Current,
        Unseen
    }

    /**
     * Colors are resolved once at construction from the context passed in.
     */
    private val primaryColor = ActivityLauncher.getColor(context, R.color.colorPrimary)
    private val primaryHalfAlphaColor = ActivityLauncher.getColor(context, R.color.colorPrimaryHalfAlpha)

    class SlideIndicatorViewHolder(
        binding: SlideIndicatorLayoutBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        val imageView: AppCompatImageView = binding.image
    }

    override fun onBindViewHolder(holder: SlideIndicatorViewHolder, position: Int) {
        // The tint chosen here is what separates seen dots (half-alpha primary) from the current
        // dot (full primary); both use the same filled drawable.
        when (getItem(position).type) {
            Type.Seen -> {
                holder.imageView.setImageResource(R.drawable.ic_circle_filled)
                ImageViewCompat.setImageTintList(
                    holder.imageView,
                    ColorStateList.valueOf(primaryHalfAlphaColor)
                )
            }
            Type.Current -> {
                holder.imageView.setImageResource(R.drawable.ic_circle_filled)
                ImageViewCompat.setImageTintList(
                    holder.imageView,
                    ColorStateList.valueOf(primaryColor)
                )
            }
            Type.Unseen -> {
                holder.imageView.setImageResource(R.drawable.ic_circle_empty)
                // Clearing the tint matters because a recycled holder may still carry the tint
                // from an earlier seen or current binding.
                ImageViewCompat.setImageTintList(
                    holder.imageView,
                    null
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideIndicatorViewHolder {
        val binding = SlideIndicatorLayoutBinding.inflate(LayoutInflater.from(context), parent, false)

        return SlideIndicatorViewHolder(binding)
    }

    /**
     * For example, currentIndex 2 and count 5 give Seen 0 and 1, Current 2, and Unseen 3 and 4. A
     * Current item is always added, even when currentIndex is not below count, in which case the
     * unseen range is empty.
     */
    fun refreshIndicators(currentIndex: Int, count: Int) {
        val seen: List<Item> = (0 until currentIndex)
            .map { Item(it, Type.Seen) }
        val current: List<Item> = listOf(
            Item(currentIndex, Type.Current)
        )
        val unseen: List<Item> = ((currentIndex + 1) until count)
            .map { Item(it, Type.Unseen) }

        // ListAdapter diffs the new list against the old one instead of redrawing every dot.
        this.submitList(seen + current + unseen)
    }

    class SlideIndicatorDiffCallback : DiffUtil.ItemCallback<Item>() {
        override fun areItemsTheSame(
            oldItem: Item,
            newItem: Item
        ): Boolean = oldItem.index == newItem.index

        override fun areContentsTheSame(
            oldItem: Item,
            newItem: Item
        ): Boolean = oldItem == newItem
    }
}
