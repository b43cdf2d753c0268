/*
 * Holds direct references to the child views of one day-summary row in a RecyclerView list, so an
 * adapter can set the day label, condition icon, high and low values, precipitation chance and
 * amount without repeated view lookups.
 */
package ui.devices.weather

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R

/**
 * Sealed with a single subclass, so a when over this type has exactly one case.
 */
sealed class DaySummaryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    class DaySummary(view: View) : DaySummaryViewHolder(view) {

        @BindView(R.id.day_label)
        lateinit var dayLabel: TextView

        @BindView(R.id.day_summary_condition_icon)
        lateinit var conditionIcon: AppCompatImageView

        @BindView(R.id.day_summary_high)
        lateinit var highLabel: TextView

        @BindView(R.id.day_summary_low)
        lateinit var lowLabel: TextView

        @BindView(R.id.day_summary_precipitation_percentage)
        lateinit var precipitationChance: TextView

        @BindView(R.id.day_summary_amount)
        lateinit var amount: TextView

        @BindView(R.id.day_summary_precipitation_icon)
        lateinit var precipitationIcon: ImageView

        init {
            // Binding runs in init, so every lateinit field is set once construction finishes; a
            // missing id in the inflated layout makes the bind call fail.
            ButterKnife.bind(this, view)
        }
    }
}
