/*
 * Keeps references to the views of one weather-location row, so an adapter can show its name,
 * distance, details and status text and can drive its options button, status icon and progress
 * bar. All of the fields are bound together in init.
 */
package ui.devices.weather

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R

/**
 * Sealed with the single Location subclass, so a when over this type has one case.
 */
sealed class ForecastLocationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    class Location(view: View) : ForecastLocationViewHolder(view) {

        @BindView(R.id.weather_location_item)
        lateinit var item: ViewGroup

        @BindView(R.id.weather_location_name)
        lateinit var name: TextView

        @BindView(R.id.weather_location_distance)
        lateinit var distance: TextView

        @BindView(R.id.weather_location_details)
        lateinit var details: TextView

        @BindView(R.id.weather_location_status_message)
        lateinit var status: TextView

        /**
         * These three fields use generic ids, unlike the weather_location ids above, and resolve
         * to whichever views carry those ids in the inflated row.
         */
        @BindView(R.id.actionButton)
        lateinit var options: AppCompatImageButton

        @BindView(R.id.statusIcon)
        lateinit var statusIcon: AppCompatImageView

        @BindView(R.id.progress)
        lateinit var progress: ProgressBar

        init {
            // Every field is lateinit and is set only here, so the holder is usable only after
            // construction.
            ButterKnife.bind(this, view)
        }
    }
}
