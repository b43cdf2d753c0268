/*
 * Shows a line's points as RecyclerView rows and rebinds only the fields that changed.
 * PointDiffCallback compares old and new PointsListItem values and sets one bit of an Int payload
 * for each field that differs. onBindViewHolder ORs together whatever payloads it receives and
 * updates only the views whose bit is set. A bind with no payload updates every view. Row clicks
 * go to onClickPoint, which the host assigns.
 */
package ui.details.pointslist

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.garmin.fit.CoursePoint
import app.binding.PointListItemBinding
import pointlist.PointsListItem
import pointlist.PointsListViewHolder
import ui.details.pointslist.PointsListAdapter.PointDiffCallback.Companion.DIFF_COORDINATE
import ui.details.pointslist.PointsListAdapter.PointDiffCallback.Companion.DIFF_COORDINATE_HIDE
import ui.details.pointslist.PointsListAdapter.PointDiffCallback.Companion.DIFF_FIT_TYPE
import ui.details.pointslist.PointsListAdapter.PointDiffCallback.Companion.DIFF_ICON_RES
import ui.details.pointslist.PointsListAdapter.PointDiffCallback.Companion.DIFF_NAME
import app.ui.support.setVisibleOrHidden

class PointsListAdapter : ListAdapter<PointsListItem, PointsListViewHolder>(PointDiffCallback()) {

    /**
     * Defaults to a no-op, so clicks that arrive before the host assigns a handler do nothing.
     */
    var onClickPoint: (PointsListItem) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointsListViewHolder {
        val binding = PointListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PointsListViewHolder(binding).apply {
            root.setOnClickListener {
                // adapterPosition is NO_POSITION while the row is being removed or laid out again;
                // skipping that case keeps getItem from being called with an invalid index.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onClickPoint.invoke(getItem(position))
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: PointsListViewHolder,
        position: Int,
        rawPayloads: List<Any>
    ) {
        // Several payloads can queue up for one row before it rebinds, so their bits are ORed. A
        // name change (1) plus a coordinate change (8) gives 9, which updates only the name and
        // coordinate text.
        val joined = if (rawPayloads.isNotEmpty()) {
            rawPayloads.asSequence()
                .filterIsInstance<Int>()
                .reduce { acc, next -> acc or next }
        } else {
            // No payload: every bit set, so every field is bound
            -1
        }
        // Each block below tests one flag bit, so a field is written only when its bit is present
        // in joined.
        val item = getItem(position)
        if (joined and DIFF_NAME != 0) {
            holder.nameText.text = item.name
        }
        if (joined and DIFF_COORDINATE != 0) {
            holder.coordinateText.text = item.coordinate
        }
        if (joined and DIFF_ICON_RES != 0) {
            holder.pointIcon.setImageResource(item.iconRes)
        }
        if (joined and DIFF_FIT_TYPE != 0) {
            // A generic course point gets a bold name; every other fitType gets normal weight.
            if (item.fitType ===CoursePoint.GENERIC) {
                holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            } else {
                holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            }
        }
        // The coordinate view is shown when shouldHideCoordinate is false and hidden when it is
        // true.
        if (joined and DIFF_COORDINATE_HIDE != 0) {
            holder.coordinateText.setVisibleOrHidden(!item.shouldHideCoordinate)
        }

    }

    override fun onBindViewHolder(holder: PointsListViewHolder, position: Int) {
        // Passing an empty payload list makes the three-argument overload take its all-bits path
        // and bind every field.
        onBindViewHolder(holder, position, emptyList())
    }

    class PointDiffCallback : DiffUtil.ItemCallback<PointsListItem>() {
        override fun areItemsTheSame(
            oldItem: PointsListItem,
            newItem: PointsListItem
        ): Boolean {
            // Rows count as the same item when their fitType matches. DiffUtil asks for contents
            // and payloads only on pairs that pass this check.
            return oldItem.fitType == newItem.fitType
        }
        override fun areContentsTheSame(
            oldItem: PointsListItem,
            newItem: PointsListItem
        ): Boolean {
            // Relies on PointsListItem equality, so any differing property counts as a content
            // change and leads to a payload bind.
            return oldItem == newItem
        }
        override fun getChangePayload(oldItem: PointsListItem, newItem: PointsListItem): Int {
            // Starts at zero and gains one bit per differing field. For example, a new icon plus a
            // changed hide flag gives 0b10010.
            var payload = DIFF_INITIALIZATION
            if (oldItem.name != newItem.name) {
                payload = payload or DIFF_NAME
            }
            if (oldItem.iconRes != newItem.iconRes) {
                payload = payload or DIFF_ICON_RES
            }
            if (oldItem.fitType != newItem.fitType) {
                payload = payload or DIFF_FIT_TYPE
            }
            if (oldItem.coordinate != newItem.coordinate) {
                payload = payload or DIFF_COORDINATE
            }
            if (oldItem.shouldHideCoordinate != newItem.shouldHideCoordinate) {
                payload = payload or DIFF_COORDINATE_HIDE
            }

            return payload
        }

        companion object {
            /**
             * Each flag is a distinct bit, so flags can be combined with or and tested with and.
             */
            const val DIFF_INITIALIZATION = 0b0000   // initialize payload at 0
            const val DIFF_NAME = 0b0001
            const val DIFF_ICON_RES = 0b0010
            const val DIFF_FIT_TYPE = 0b0100
            const val DIFF_COORDINATE = 0b1000
            const val DIFF_COORDINATE_HIDE = 0b10000
        }
    }
}
