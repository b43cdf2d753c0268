/*
 * Holds the views of one weather-location row, read once from the view binding so
 * WeatherLocationAdapter can set them on each bind without looking them up again. The sealed base
 * has a single subclass, which matches the adapter's single view type.
 */
package app.weather2

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.WeatherLocationItemBinding

sealed class WeatherLocationViewHolder(
    rootView: View
) : RecyclerView.ViewHolder(rootView) {

    class LocationViewHolder(binding: WeatherLocationItemBinding) : WeatherLocationViewHolder(binding.root)
    {
        val root: ViewGroup = binding.weatherLocationItem
        val name: TextView = binding.weatherLocationName
        val distance: TextView = binding.weatherLocationDistance
        val details: TextView = binding.weatherLocationDetails
        val statusMessage: TextView = binding.weatherLocationStatusMessage
        val actionButton: AppCompatImageButton = binding.actionButton
        val statusIcon: AppCompatImageView = binding.statusIcon
        val progress: ProgressBar = binding.progress
    }
}
