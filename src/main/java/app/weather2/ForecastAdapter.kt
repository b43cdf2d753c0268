/*
 * Feeds a RecyclerView a mixed list of land forecast rows, marine forecast rows and day-label
 * headers, and turns each item into text and images through WeatherValueFormatter. When a new list
 * arrives, ItemDiffCallback pairs old and new items by time or day and builds an int bit mask of
 * the fields that changed. RecyclerView passes that mask back as a bind payload, so
 * onBindViewHolder rewrites only those views; a bind without a payload uses -1, which sets every
 * bit. Unit settings live in the adapter, and changing them forces a full rebind. Row clicks and
 * non-empty list updates go out through two relays exposed as Observables.
 */
package app.weather2

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.LandForecastItemBinding
import app.binding.WeatherDayLabelBinding
import app.binding.WeatherMarineForecastItemBinding
import app.units.WeatherUnitSettings
import app.weather.LandForecastModel
import app.weather.MarineForecastModel
import com.garmin.android.apps.explore.R
import com.jakewharton.rxrelay2.PublishRelay
import java.util.Date
import java.util.TimeZone
import io.reactivex.Observable
import measure.SpeedDoubleMps
import ui.devices.weather.WeatherValueFormatter
import ui.settings.units.DistanceSystem
import ui.settings.units.WindSpeed

class ForecastAdapter(
    resources: Resources,
    private val formatter: WeatherValueFormatter,
) : ListAdapter<ForecastAdapter.ForecastItem, ForecastViewHolder>(ForecastAdapter.ItemDiffCallback()) {
    /**
     * Upper bound, in whole pixels, for how far the land icon is pushed down; bindLandForecast
     * scales it by the item's percent.
     */
    private val maxTopMargin =
        resources.getDimension(R.dimen.weather_temperature_part_max_margin_top).toInt()
    /**
     * Elevation given to a selected row; unselected rows are set to 0.
     */
    private val selectedElevation =
        resources.getDimension(R.dimen.weather_selected_item_elevation)

    /**
     * Carries the time of the clicked forecast row. A PublishRelay only reaches current
     * subscribers, so clicks made before subscribing are lost, and hide() keeps callers from
     * pushing values.
     */
    private val forecastClickRelay = PublishRelay.create<Date>()
    val forecastClicks: Observable<Date> = forecastClickRelay.hide()

    /**
     * Fires once for each submitted list that is not empty.
     */
    private val newListRelay = PublishRelay.create<Unit>()
    val newListEvents: Observable<Unit> = newListRelay.hide()

    /**
     * Read at bind time, so a new value only shows after setUnitSettings triggers a rebind.
     */
    private var unitSettings = WeatherUnitSettings()

    /**
     * Sealed, so the when in typeOf needs no else branch.
     */
    sealed class ForecastItem {
        data class LandForecastItem(
            val model: LandForecastModel,
            val percent: Int,
            val selected: Boolean,
        ) : ForecastItem() {
            companion object {}

            /**
             * Builds the change mask for two items already matched as the same row. For example,
             * if only the precipitation chance and the selection differ, the result is 32 or 64 =
             * 96. A change in percent sets UPDATE_TEMPERATURE because the icon margin is
             * recomputed in that step.
             */
            fun diffPayloadFlags(newItem: LandForecastItem): Int {
                val oldModel = model
                val newModel = newItem.model
                return 0 or
                        (if (oldModel.time != newModel.time) UPDATE_TIME else 0) or
                        (if (oldModel.icon != newModel.icon) UPDATE_ICON else 0) or
                        (if (oldModel.temperature != newModel.temperature || percent != newItem.percent) UPDATE_TEMPERATURE else 0) or
                        (if (oldModel.windSpeed != newModel.windSpeed) UPDATE_WIND_SPEED else 0) or
                        (if (oldModel.windDirection != newModel.windDirection) UPDATE_WIND_DIRECTION else 0) or
                        (if (oldModel.precipitationChance != newModel.precipitationChance) UPDATE_PRECIPITATION_CHANCE else 0) or
                        (if (selected != newItem.selected) UPDATE_SELECTED else 0)
            }

            override fun toString(): String =
                "LandForecast(time=%d, icon=%s, temperature=%.2f)".format(
                    model.time.time,
                    model.icon,
                    model.temperature?.value
                )
        }

        data class MarineForecastItem(
            val model: MarineForecastModel,
            val selected: Boolean,
        ) : ForecastItem() {
            companion object {}

            /**
             * Several model fields share one bit, so a single bit rebinds a whole group; a change
             * in gust speed alone sets UPDATE_WIND and rewrites direction, speed and gust
             * together.
             */
            fun diffPayloadFlags(newItem: MarineForecastItem): Int {
                val oldModel = model
                val newModel = newItem.model
                return 0 or
                        (
                                if (oldModel.windDirection != newModel.windDirection ||
                                    oldModel.windSpeed != newModel.windSpeed ||
                                    oldModel.gustSpeed != newModel.gustSpeed
                                ) UPDATE_WIND else 0
                                ) or
                        (if (oldModel.time != newModel.time) UPDATE_TIME else 0) or
                        (
                                if (oldModel.waveBearing != newModel.waveBearing ||
                                    oldModel.waveHeight != newModel.waveHeight ||
                                    oldModel.wavePeriod != newModel.wavePeriod
                                ) UPDATE_WAVE else 0
                                ) or
                        (
                                if (oldModel.currentBearing != newModel.currentBearing ||
                                    oldModel.currentSpeed != newModel.currentSpeed
                                ) UPDATE_CURRENT else 0
                                ) or
                        (if (oldModel.visibility != newModel.visibility) UPDATE_VISIBILITY else 0) or
                        (if (selected != newItem.selected) UPDATE_SELECTED else 0)
            }

            override fun toString(): String =
                "MarineForecast(time=%d, wind speed=%.2f, wind direction=%d)".format(
                    model.time.time,
                    model.windSpeed?.value,
                    model.windDirection?.value
                )
        }

        // A plain class with hand-written equals and hashCode over day and timeZone, so it
        // compares by value like the data classes above.
        class DayLabelItem(
            val day: Date,
            val timeZone: TimeZone?
        ) : ForecastItem() {
            companion object {}

            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }

                if (other !is DayLabelItem) {
                    return false
                }

                if (day != other.day) {
                    return false
                }

                if (timeZone != other.timeZone) {
                    return false
                }

                return true
            }

            override fun hashCode(): Int {
                var result = day.hashCode()
                // A null time zone adds 0 to the hash.
                result = 31 * result + (timeZone?.hashCode() ?: 0)

                return result
            }

            override fun toString(): String =
                "DayLabel(time=%d, time zone=%s)".format(day.time, timeZone?.id)
        }
    }

    class ItemDiffCallback : DiffUtil.ItemCallback<ForecastItem>() {
        /**
         * Decides whether two items occupy the same row. Forecast rows match by model time and
         * labels by day alone, so a label whose time zone changed is updated in place instead of
         * being removed and reinserted. Pairs of different types fall to equals, which is false
         * across these subclasses.
         */
        override fun areItemsTheSame(oldItem: ForecastItem, newItem: ForecastItem): Boolean {
            when {
                (oldItem is ForecastItem.LandForecastItem) && (newItem is ForecastItem.LandForecastItem) -> {
                    return oldItem.model.time == newItem.model.time
                }

                (oldItem is ForecastItem.MarineForecastItem) && (newItem is ForecastItem.MarineForecastItem) -> {
                    return oldItem.model.time == newItem.model.time
                }

                (oldItem is ForecastItem.DayLabelItem) && (newItem is ForecastItem.DayLabelItem) -> {
                    return oldItem.day == newItem.day
                }

                else -> return oldItem == newItem
            }
        }

        /**
         * Full equality, including selection and percent; when this is false, RecyclerView asks
         * getChangePayload for the mask.
         */
        override fun areContentsTheSame(oldItem: ForecastItem, newItem: ForecastItem): Boolean {
            return oldItem == newItem
        }

        /**
         * Returns -1 for day labels, which sets every bit, so a changed label always gets a full
         * bind.
         */
        override fun getChangePayload(oldItem: ForecastItem, newItem: ForecastItem): Int? {
            when {
                (oldItem is ForecastItem.LandForecastItem) && (newItem is ForecastItem.LandForecastItem) -> {
                    return oldItem.diffPayloadFlags(newItem)
                }

                (oldItem is ForecastItem.MarineForecastItem) && (newItem is ForecastItem.MarineForecastItem) -> {
                    return oldItem.diffPayloadFlags(newItem)
                }

                else -> return -1
            }
        }
    }

    override fun onCurrentListChanged(
        previousList: MutableList<ForecastItem>,
        currentList: MutableList<ForecastItem>
    ) {
        // The super call keeps ListAdapter's own handling; the event is then skipped when the new
        // list is empty.
        super.onCurrentListChanged(previousList, currentList)

        if (currentList.isNotEmpty()) {
            newListRelay.accept(Unit)
        }
    }

    private fun bindLandForecast(
        holder: ForecastViewHolder.LandForecastViewHolder,
        item: ForecastItem.LandForecastItem,
        changedFlags: Int,
    ) {
        // The listener is replaced whenever anything is rebound. The lambda therefore captures
        // this item's time, not that of the item a recycled holder showed before.
        if (changedFlags != 0) {
            holder.itemView.setOnClickListener {
                forecastClickRelay.accept(item.model.time)
            }
        }

        // Bits are tested with `and`, so the -1 of a full bind passes every check below.
        if (changedFlags and UPDATE_TIME != 0) {
            holder.time.text = formatter.formatDate(
                item.model.time,
                item.model.timeZone,
            )
        }

        if (changedFlags and UPDATE_ICON != 0) {
            with(holder) {
                icon.setImageResource(item.model.icon.getIconRes())
            }
        }

        with(holder) {
            if (changedFlags and UPDATE_TEMPERATURE != 0) {
                temperature.text =
                    formatter.formatTemperature(
                        item.model.temperature,
                        unitSettings.temperature
                    )

                (icon.layoutParams as LinearLayout.LayoutParams).let {
                    // Integer math: with percent 75 and maxTopMargin 40, the margin is (100 - 75)
                    // * 40 / 100 = 10; percent 100 gives 0 and percent 0 gives the full 40.
                    it.topMargin = (100 - item.percent) * maxTopMargin / 100
                    icon.layoutParams = it
                }
            }

            if (changedFlags and UPDATE_WIND_SPEED != 0) {
                wind.text = formatter.formatWindSpeed(
                    item.model.windSpeed?.let { SpeedDoubleMps(it.value) },
                    unitSettings.windSpeed
                )
            }

            if (changedFlags and UPDATE_WIND_DIRECTION != 0) {
                // The formatter returns a string resource id, so setText with an int is used here.
                windDirection.setText(formatter.windDirectionResId(item.model.windDirection))
            }

            if (changedFlags and UPDATE_PRECIPITATION_CHANCE != 0) {
                precipitationChance.text =
                    formatter.formatPrecipitationChance(item.model.precipitationChance)
            }

            if (changedFlags and UPDATE_SELECTED != 0) {
                // Activated state and elevation are both switched here, so the two always match
                // the selection.
                itemView.isActivated = item.selected
                itemView.elevation = if (item.selected) selectedElevation else 0f
            }
        }
    }

    private fun bindMarineForecast(
        holder: ForecastViewHolder.MarineForecastViewHolder,
        item: ForecastItem.MarineForecastItem,
        changedFlags: Int,
    ) {
        if (changedFlags != 0) {
            // Same rule as for land rows: any rebind points the click at this item's time.
            holder.itemView.setOnClickListener {
                forecastClickRelay.accept(item.model.time)
            }
        }

        if (changedFlags and UPDATE_TIME != 0) {
            holder.time.text = formatter.formatDate(
                item.model.time,
                item.model.timeZone,
            )
        }

        with(holder) {
            if (changedFlags and UPDATE_WIND != 0) {
                windDirection.setText(formatter.windDirectionResId(item.model.windDirection))
                // Marine wind and gust speeds are always shown in knots; unitSettings.windSpeed is
                // not used here.
                windSpeed.text = formatter.formatWindSpeed(
                    item.model.windSpeed?.let { SpeedDoubleMps(it.value) },
                    WindSpeed.KNOTS
                )
                gustSpeed.text = formatter.formatWindSpeed(
                    item.model.gustSpeed?.let { SpeedDoubleMps(it.value) },
                    WindSpeed.KNOTS
                )
            }

            if (changedFlags and UPDATE_WAVE != 0) {
                waveDirection.setText(formatter.windDirectionResId(item.model.waveBearing))
                // Wave height takes the distance system as set, while visibility below goes
                // through mapDistanceSystem.
                waveHeight.text = formatter.formatWaveHeight(
                    item.model.waveHeight,
                    unitSettings.distanceSystem
                )
                wavePeriod.text = formatter.formatWavePeriod(item.model.wavePeriod)
            }

            if (changedFlags and UPDATE_CURRENT != 0) {
                currentDirection.setText(formatter.windDirectionResId(item.model.currentBearing))
                // Current speed goes through formatKnots, so it does not depend on the unit
                // settings either.
                currentSpeed.text = formatter.formatKnots(item.model.currentSpeed?.let { SpeedDoubleMps(it.value) })
            }

            if (changedFlags and UPDATE_VISIBILITY != 0) {
                // A METRIC or US setting is switched to its nautical counterpart before visibility
                // is formatted.
                visibility.text = formatter.formatVisibility(
                    item.model.visibility,
                    mapDistanceSystem(unitSettings.distanceSystem)
                )
            }

            if (changedFlags and UPDATE_SELECTED != 0) {
                itemView.isActivated = item.selected
                itemView.elevation = if (item.selected) selectedElevation else 0f
            }
        }
    }

    private fun bindDayLabel(
        holder: ForecastViewHolder.DayLabelViewHolder,
        item: ForecastItem.DayLabelItem,
        changedFlags: Int,
    ) {
        // Labels only react to UPDATE_TIME, which is set both in a full bind (-1) and in the -1
        // mask getChangePayload returns for labels.
        if (changedFlags and UPDATE_TIME != 0) {
            holder.dayLabel.text = formatter.formatRelativeDate(item.day, item.timeZone)
        }
    }

    /**
     * These numbers must match the branches in onCreateViewHolder; any other value makes it throw.
     */
    private fun typeOf(item: ForecastItem): Int {
        return when (item) {
            is ForecastItem.LandForecastItem -> 0
            is ForecastItem.MarineForecastItem -> 2
            is ForecastItem.DayLabelItem -> 3
        }
    }

    override fun getItemViewType(position: Int): Int {
        return typeOf(getItem(position))
    }

    override fun onBindViewHolder(holder: ForecastViewHolder, position: Int) {
        // An empty payload list leads the overload below to use -1, a full bind.
        onBindViewHolder(holder, position, listOf())
    }

    override fun onBindViewHolder(
        holder: ForecastViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        val item = getItem(position)

        // No payload means a full bind: every flag is set
        val flags = if (payloads.isEmpty()) {
            -1
        } else {
            // RecyclerView may gather several payloads before one bind; they are merged with or,
            // so masks 1 and 4 give 5.
            payloads.filterIsInstance<Int>()
                .reduce { acc, i -> acc or i }
        }

        when {
            item is ForecastItem.LandForecastItem && holder is ForecastViewHolder.LandForecastViewHolder -> {
                bindLandForecast(holder, item, flags)
            }

            item is ForecastItem.MarineForecastItem && holder is ForecastViewHolder.MarineForecastViewHolder -> {
                bindMarineForecast(holder, item, flags)
            }

            item is ForecastItem.DayLabelItem && holder is ForecastViewHolder.DayLabelViewHolder -> {
                bindDayLabel(holder, item, flags)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForecastViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        when (viewType) {
            0 -> {
                val binding = LandForecastItemBinding.inflate(layoutInflater, parent, false)

                return ForecastViewHolder.LandForecastViewHolder(binding)
            }

            2 -> {
                val binding = WeatherMarineForecastItemBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )

                return ForecastViewHolder.MarineForecastViewHolder(binding)
            }

            3 -> {
                val binding = WeatherDayLabelBinding.inflate(layoutInflater, parent, false)

                return ForecastViewHolder.DayLabelViewHolder(binding)
            }

            else -> {
                // Reached only for a view type that typeOf never returns.
                throw IllegalStateException()
            }
        }
    }

    fun setUnitSettings(value: WeatherUnitSettings) {
        // The equality check skips a needless full rebind; notifyDataSetChanged rebinds every row
        // without a payload, so all fields are reformatted in the new units.
        if (unitSettings != value) {
            unitSettings = value
            notifyDataSetChanged()
        }
    }

    /**
     * Maps a land distance system to its marine counterpart: METRIC becomes NAUTICAL and US
     * becomes NAUTICAL_US, and any other value passes through unchanged.
     */
    private fun mapDistanceSystem(distanceSystem: DistanceSystem): DistanceSystem {
        return when (distanceSystem) {
            DistanceSystem.METRIC -> DistanceSystem.NAUTICAL
            DistanceSystem.US -> DistanceSystem.NAUTICAL_US
            else -> distanceSystem
        }
    }

    companion object {
        // Payload bits marking which parts of a forecast item changed
        private const val UPDATE_TIME = 1 shl 0
        private const val UPDATE_ICON = 1 shl 1
        private const val UPDATE_TEMPERATURE = 1 shl 2
        private const val UPDATE_WIND_SPEED = 1 shl 3
        private const val UPDATE_WIND_DIRECTION = 1 shl 4
        private const val UPDATE_PRECIPITATION_CHANCE = 1 shl 5
        private const val UPDATE_SELECTED = 1 shl 6
        /**
         * The marine bits reuse the values 4 to 32 of the land bits. A mask is only built from,
         * and applied to, one item type, so 4 means UPDATE_TEMPERATURE for land rows and
         * UPDATE_WIND for marine rows.
         */
        private const val UPDATE_WIND = 1 shl 2
        private const val UPDATE_WAVE = 1 shl 3
        private const val UPDATE_CURRENT = 1 shl 4
        private const val UPDATE_VISIBILITY = 1 shl 5

        /**
         * Returns true for any holder that is not a day label, including holders of other types.
         */
        fun isNotDayLabel(viewHolder: RecyclerView.ViewHolder): Boolean =
            viewHolder !is ForecastViewHolder.DayLabelViewHolder
    }
}
