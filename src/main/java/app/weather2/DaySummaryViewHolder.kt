/*
 * Caches the child views of one day-summary row for a RecyclerView. The sealed base only hands a
 * root view to RecyclerView.ViewHolder. BindingViewHolder takes that root and each text and icon
 * view from a generated binding once, so an adapter can fill a row without looking the views up
 * again.
 */
package app.weather2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.WeatherDaySummaryItemBinding

sealed class DaySummaryViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    class BindingViewHolder(binding: WeatherDaySummaryItemBinding) : DaySummaryViewHolder(binding.root) {
        val dayLabel: TextView = binding.dayLabel
        val summaryConditionIcon: AppCompatImageView = binding.daySummaryConditionIcon
        val high: TextView = binding.daySummaryHigh
        val low: TextView = binding.daySummaryLow
        val precipitationPercentage: TextView = binding.daySummaryPrecipitationPercentage
        val amount: TextView = binding.daySummaryAmount
        val precipitationIcon: ImageView = binding.daySummaryPrecipitationIcon
    }
}
