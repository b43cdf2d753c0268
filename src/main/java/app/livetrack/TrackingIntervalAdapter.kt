/*
 * Spinner adapter that lists tracking interval choices: a header, durations in seconds and an off
 * option. setIntervals replaces the list and refreshes the views only when the new list differs.
 * indexOfItem maps a selection back to its position. getView fills the label of a reused or newly
 * inflated row according to the item's type.
 */
package app.livetrack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.binding.ExploreSpinnerItemBinding
import app.bearing.format.DurationFormatter2
import app.livetrack.TrackingIntervalAdapter.Interval.OffInterval
import app.livetrack.TrackingIntervalAdapter.Interval.TrackingInterval
import com.garmin.android.apps.explore.R

class TrackingIntervalAdapter(private val legacyTimeIntervalFormatter: DurationFormatter2) : BaseAdapter() {
    sealed class Interval {
        object IntervalsHeader : Interval()
        data class TrackingInterval(val seconds: Int) : Interval()
        object OffInterval : Interval()
    }

    private var intervals: List<Interval> = emptyList()

    fun setIntervals(newItems: List<Interval>) {
        // The equality check skips notifyDataSetChanged when an equal list is passed again, which
        // avoids needless redraws.
        if (intervals != newItems) {
            intervals = newItems
            notifyDataSetChanged()
        }
    }

    /**
     * TrackingInterval is matched by seconds and OffInterval by type. IntervalsHeader and
     * unmatched items return null. For example, TrackingInterval(60) finds the first entry with 60
     * seconds.
     */
    fun indexOfItem(item: Interval): Int? {
        var intervalAtIndex: Interval? = null
        if (item is TrackingInterval) {
            intervalAtIndex = intervals.find {  it is TrackingInterval && it.seconds == item.seconds }
        } else if (item is OffInterval) {
            intervalAtIndex = intervals.find { it is OffInterval }
        }

        if (intervalAtIndex != null) {
            val index = intervals.indexOf(intervalAtIndex)
            if (index != -1) {
                return index
            }
        }

        return null
    }

    fun getLabel(binding: ExploreSpinnerItemBinding): TextView = binding.text

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val spinnerItemBinding =
            if (convertView != null) {
                // Rows created below keep their binding in the root view's tag, so a recycled view
                // gives it back without inflating again.
                convertView.tag as ExploreSpinnerItemBinding
            } else {
                val binding = ExploreSpinnerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                binding.root.tag = binding
                binding
            }

        val interval = getItem(position)
        if (interval is TrackingInterval) {
            getLabel(spinnerItemBinding).text = legacyTimeIntervalFormatter.formatDuration(interval.seconds.toLong())
        } else if (interval is OffInterval) {
            getLabel(spinnerItemBinding).text = spinnerItemBinding.root.context.getText(R.string.label_off)
        } else {
            // This branch covers IntervalsHeader and the null item returned for an out-of-range
            // position.
            getLabel(spinnerItemBinding).text = spinnerItemBinding.root.context.getText(R.string.label_tracking_intervals)
        }

        return spinnerItemBinding.root
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    override fun getItem(position: Int): Interval? =
        if (position in intervals.indices) {
            intervals[position]
        } else {
            null
        }

    override fun getCount(): Int = intervals.size

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long = 0
}
