/*
 * Holds a row's view binding and exposes its label, value and check views as fields, so an adapter
 * can fill a row without reaching through the binding.
 */
package app.contacts

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ExploreContactImportItemBinding

class ContactViewHolder(val binding: ExploreContactImportItemBinding): RecyclerView.ViewHolder(binding.root) {
    val label: TextView = binding.label
    val value: TextView = binding.value
    val check: AppCompatImageView = binding.check
}
