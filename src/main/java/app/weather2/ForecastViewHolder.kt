/*
 * Provides the RecyclerView view holders for a forecast list with three row kinds: land forecast
 * rows, marine forecast rows and day labels. Each subclass takes its own generated binding and
 * hands it to the base class, which uses binding.root as the item view. Each subclass then exposes
 * that binding's views as fields, so whatever fills a row can reach them without further lookups.
 */
package app.weather2

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.LandForecastItemBinding
import app.binding.WeatherDayLabelBinding
import app.binding.WeatherMarineForecastItemBinding
import ui.map.VerticalTextView

/**
 * Taking the general ViewBinding type lets each subclass pass its own specific binding type.
 */
sealed class ForecastViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    class LandForecastViewHolder(binding: LandForecastItemBinding) : ForecastViewHolder(binding) {
        val time: TextView = binding.forecastTime
        val icon: AppCompatImageView = binding.forecastIcon
        val temperature: TextView = binding.forecastTemperature
        val wind: TextView = binding.forecastWind
        val windDirection: TextView = binding.forecastWindDirection
        val precipitationChance: TextView = binding.forecastPrecipitationChance
    }

    /**
     * Marine rows expose ten fields against six for land rows, adding gust, wave, current and
     * visibility values.
     */
    class MarineForecastViewHolder(binding: WeatherMarineForecastItemBinding) : ForecastViewHolder(binding) {
        val time: TextView = binding.forecastTime
        val windDirection: TextView = binding.forecastWindDirection
        val windSpeed: TextView = binding.forecastWindSpeed
        val gustSpeed: TextView = binding.forecastGustSpeed
        val waveDirection: TextView = binding.forecastWaveDirection
        val waveHeight: TextView = binding.forecastWaveHeight
        val wavePeriod: TextView = binding.forecastWavePeriod
        val currentDirection: TextView = binding.forecastCurrentDirection
        val currentSpeed: TextView = binding.forecastCurrentSpeed
        val visibility: TextView = binding.forecastVisibility
    }

    /**
     * The day label is a VerticalTextView rather than a plain TextView.
     */
    class DayLabelViewHolder(binding: WeatherDayLabelBinding) : ForecastViewHolder(binding) {
        val dayLabel: VerticalTextView = binding.dayLabel
    }
}
