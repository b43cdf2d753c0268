/*
 * Holds one search result row for a RecyclerView, exposing its title, subtitle and icon views from
 * the binding.
 */
package app.norsalio

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.NorsaLioResultListItemBinding

class NorsaLioResultViewHolder (val binding: NorsaLioResultListItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
        val titleView: TextView = binding.title
        val subtitleView: TextView = binding.subtitle
        val iconView: AppCompatImageView = binding.icon
    }
