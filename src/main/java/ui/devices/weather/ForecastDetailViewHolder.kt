/*
 * Caches the child views of forecast list rows for a RecyclerView, with one holder subclass per
 * row kind: a land forecast row, a marine forecast row and a day-label row. Each subclass binds
 * its own fields through ButterKnife in its init block, so an adapter can create the subclass that
 * matches a row's view type and fill its fields right away.
 */
package ui.devices.weather

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R
import ui.map.VerticalTextView

/**
 * Being sealed, these three subclasses are the only row kinds, so a when over the holder type can
 * cover them all without an else branch.
 */
sealed class ForecastDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Shares the forecast_time and forecast_wind_direction ids with MarineForecast; each holder
     * binds only inside its own inflated view, so the shared ids do not clash.
     */
    class LandForecast(view: View) : ForecastDetailViewHolder(view) {

        @BindView(R.id.forecast_time)
        lateinit var time: TextView

        @BindView(R.id.forecast_icon)
        lateinit var icon: AppCompatImageView

        @BindView(R.id.forecast_temperature)
        lateinit var temperature: TextView

        @BindView(R.id.forecast_wind)
        lateinit var wind: TextView

        @BindView(R.id.forecast_wind_direction)
        lateinit var windDirection: TextView

        @BindView(R.id.forecast_precipitation_chance)
        lateinit var precipitationChance: TextView

        init {
            // Must stay in init so that the fields are ready before any adapter code reads them;
            // reading a lateinit field before binding throws.
            ButterKnife.bind(this, view)
        }
    }

    class MarineForecast(view: View) : ForecastDetailViewHolder(view) {

        @BindView(R.id.forecast_time)
        lateinit var time: TextView

        @BindView(R.id.forecast_wind_direction)
        lateinit var windDirection: TextView

        @BindView(R.id.forecast_wind_speed)
        lateinit var windSpeed: TextView

        @BindView(R.id.forecast_gust_speed)
        lateinit var gustSpeed: TextView

        @BindView(R.id.forecast_wave_direction)
        lateinit var waveDirection: TextView

        @BindView(R.id.forecast_wave_height)
        lateinit var waveHeight: TextView

        @BindView(R.id.forecast_wave_period)
        lateinit var wavePeriod: TextView

        @BindView(R.id.forecast_current_direction)
        lateinit var currentDirection: TextView

        @BindView(R.id.forecast_current_speed)
        lateinit var currentSpeed: TextView

        @BindView(R.id.forecast_visibility)
        lateinit var visibility: TextView

        init {
            ButterKnife.bind(this, view)
        }
    }

    class DayLabel(view: View) : ForecastDetailViewHolder(view) {

        /**
         * The view carrying day_label in this layout has to be a VerticalTextView, otherwise
         * binding fails when the view is cast.
         */
        @BindView(R.id.day_label)
        lateinit var label: VerticalTextView

        init {
            ButterKnife.bind(this, view)
        }
    }
}
