/*
 * Tells DiffUtil which search results are the same row and whether a row's shown content changed,
 * judged by title, subtitle, type, line colour and icon.
 */
package app.norsalio

import androidx.recyclerview.widget.DiffUtil
import ui.norsalio.NorsaLioResultModel

class NorsaLioResultDiffCallback : DiffUtil.ItemCallback<NorsaLioResultModel>() {
    override fun areItemsTheSame(oldItem: NorsaLioResultModel, newItem: NorsaLioResultModel): Boolean {
        // Two results with null ids count as the same item only when they are the same object.
        return oldItem === newItem || oldItem.id != null && oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: NorsaLioResultModel, newItem: NorsaLioResultModel): Boolean {
        return oldItem.title == newItem.title
                && oldItem.subtitle == newItem.subtitle
                && oldItem.resultType == newItem.resultType
                && oldItem.lineColor == newItem.lineColor
                && oldItem.icon == newItem.icon
    }
}
