/*
 * Shows NorsaLioResultModel items in a RecyclerView, letting NorsaLioResultDiffCallback work out
 * what changed when a new list is submitted. onCreateViewHolder attaches the click listener once
 * per holder, and onBindViewHolder fills in the title, subtitle and icon for each position. Taps
 * are passed out through the replaceable onItemClick lambda.
 */
package ui.norsalio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import display.assets.colorValue
import com.garmin.android.apps.explore.R
import androidx.core.content.ContextCompat
import app.binding.NorsaLioResultListItemBinding
import app.norsalio.NorsaLioResultDiffCallback
import app.norsalio.NorsaLioResultViewHolder

internal class NorsaLioResultAdapter : ListAdapter<NorsaLioResultModel, NorsaLioResultViewHolder>(NorsaLioResultDiffCallback()) {

    /**
     * The owner sets this. The default does nothing, so taps have no effect until it is replaced.
     */
    var onItemClick: (NorsaLioResultModel) -> Unit = {}

    override fun onBindViewHolder(holder: NorsaLioResultViewHolder, position: Int) {
        val norsaLio = getItem(position)

        holder.titleView.text = norsaLio.title
        // Both branches set text and visibility because holders are recycled. For example, "Main
        // St<br/>Springfield" is shown as "Main St Springfield", and a blank subtitle collapses
        // its view with GONE.
        if (!norsaLio.subtitle.isNullOrBlank()) {
            // Sometimes the details for a place include <br/> html tags
            holder.subtitleView.text = norsaLio.subtitle.replace("<br/>", " ")
            holder.subtitleView.visibility = View.VISIBLE
        } else {
            holder.subtitleView.text = ""
            holder.subtitleView.visibility = View.GONE
        }
        holder.iconView.setImageResource(norsaLio.icon)
        // Every branch sets or clears the tint because a recycled icon view keeps its previous
        // color filter. A line color takes priority over the COLLECTION tint.
        when {
            norsaLio.lineColor != null -> {
                holder.iconView.setColorFilter(norsaLio.lineColor.colorValue())
            }
            norsaLio.resultType == MediaType.COLLECTION -> {
                holder.iconView.setColorFilter(ContextCompat.getColor(holder.binding.root.context, R.color.inactive_icon_tint))
            }
            else -> {
                holder.iconView.clearColorFilter()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NorsaLioResultViewHolder {
        val binding = NorsaLioResultListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NorsaLioResultViewHolder(binding).also {
            // adapterPosition is -1 when the holder is no longer bound, for example while it is
            // being removed. In that case the click reports an empty NorsaLioResultModel instead
            // of reading the list at -1.
            it.binding.root.setOnClickListener { view ->
                onItemClick(if (it.adapterPosition > -1) getItem(it.adapterPosition) else NorsaLioResultModel())
            }
        }
    }
}
