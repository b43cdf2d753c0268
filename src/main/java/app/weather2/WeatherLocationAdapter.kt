/*
 * Shows weather locations in a RecyclerView list and reports taps and menu choices as events on
 * one RxJava stream. Each row is a LocationItem.Location. LocationDiffCallback matches rows by
 * uuid, and when their contents differ it passes onBindViewHolder an Int bit mask from compareTo
 * that names the groups that changed. bindItem then refreshes only those groups: the name, the
 * distance, the forecast details, and the status area with its spinner, icon and menu button. Row
 * clicks and menu picks push events carrying the row's uuid, and a new uuid on the last list item
 * pushes RefreshLocationsEvent.
 */
package app.weather2

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.WeatherLocationItemBinding
import app.ui.support.clearCompoundDrawables
import app.ui.support.setStartDrawableWithTint
import app.weather.isLandRefreshType
import app.weather.isMarineRefreshType
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.Weather.Forecast.ForecastStatus
import devices.weather.LandForecastType
import io.reactivex.subjects.PublishSubject
import ui.stringformat.DateFormatter
import java.util.Date
import java.util.UUID

class WeatherLocationAdapter(
    private val resources: Resources,
    private val dateFormatter: DateFormatter
) : ListAdapter<WeatherLocationAdapter.LocationItem, WeatherLocationViewHolder>(LocationDiffCallback()) {
    /**
     * Every event goes into this subject, and only this adapter calls onNext on it.
     */
    private val eventsSubject: PublishSubject<LocationListEvent> = PublishSubject.create()
    /**
     * A read-only view of the subject, so subscribers can listen but cannot emit. A PublishSubject
     * delivers only the events sent after a subscriber joins.
     */
    val events: io.reactivex.Observable<LocationListEvent> = eventsSubject.hide()

    override fun getItemViewType(position: Int): Int {
        // Always 0, because getViewTypeFor has a single case.
        return getViewTypeFor(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherLocationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 0 is the only type getItemViewType returns, and any other value throws.
        return when (viewType) {
            0 -> {
                WeatherLocationViewHolder.LocationViewHolder(WeatherLocationItemBinding.inflate(inflater, parent, false))
            }
            else -> throw IllegalStateException()
        }
    }

    override fun onBindViewHolder(holder: WeatherLocationViewHolder, position: Int) {
        // With no payloads, the payload overload uses -1, which sets every bit, so every block in
        // bindItem runs. The same happens on the first bind of a recycled holder.
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(holder: WeatherLocationViewHolder, position: Int, payloads: List<Any>) {
        val item = getItem(position)
        val changeBits = when {
            // Payloads from getChangePayload are ORed together when several updates merge before
            // one bind. For example, payloads 1 and 8 give 9, which refreshes the name and the
            // status area only.
            payloads.isNotEmpty() -> payloads.filterIsInstance<Int>().reduce { item1, item2 -> item1 or item2 }
            else -> -1
        }
        when (val location = item) {
            is LocationItem.Location -> {
                when (holder) {
                    is WeatherLocationViewHolder.LocationViewHolder -> bindItem(holder, location, changeBits)
                }
            }
        }
    }

    /**
     * Bit 1 is the name, 2 the distance, 4 the detail line, and 8 the status area with the
     * progress, status icon and action button. Each block runs only when its bit is set, so a
     * partial update leaves the other views as they were.
     */
    private fun bindItem(holder: WeatherLocationViewHolder.LocationViewHolder, location: LocationItem.Location, changeBits: Int) {
        // Any change rebinds the click listeners.
        if ((changeBits and 0.inv()) != 0) {
            // These lambdas capture this bind's location, so they are replaced on every change to
            // keep the emitted uuid and the menu options in step with the current item.
            holder.root.setOnClickListener { eventsSubject.onNext(LocationListEvent.ClickLocationEvent(location.uuid)) }
            holder.actionButton.setOnClickListener { showLocationMenu(it, location) }
        }
        if ((changeBits and 1) != 0) {
            holder.name.text = location.name
        }
        if ((changeBits and 2) != 0) {
            // A null or empty distance hides the view instead of leaving a blank line.
            holder.distance.visibility = if (location.distance.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.distance.text = location.distance
        }
        if ((changeBits and 4) != 0) {
            // For example, Premium with marineEnabled gives the premium-with-marine label. A null
            // or any other type gives an empty string, which hides the details view.
            val detailText = when (location.landForecastType) {
                LandForecastType.Premium -> {
                    when {
                        location.marineEnabled -> {
                            resources.getString(R.string.label_weather_forecast_premium_with_marine)
                        }
                        else -> resources.getString(R.string.label_weather_forecast_type_premium)
                    }
                }
                LandForecastType.Basic -> {
                    when {
                        location.marineEnabled -> {
                            resources.getString(R.string.label_weather_forecast_basic_with_marine)
                        }
                        else -> resources.getString(R.string.label_weather_forecast_type_basic)
                    }
                }
                else -> ""
            }
            holder.details.text = detailText
            holder.details.visibility = if (detailText.isNotEmpty()) View.VISIBLE else View.GONE
        }
        if ((changeBits and 8) != 0) {
            val landStatus = location.landForecastStatus
            val marineStatus = location.marineForecastStatus
            // noForecast needs both statuses to be null. In that case stale is also true, so the
            // noForecast branch has to be tested first.
            val noForecast = landStatus == null && marineStatus == null
            // stale holds only when every non-null status is StaleStatus. For example, land
            // StaleStatus with marine null is stale.
            val stale = (landStatus == null || landStatus == ForecastStatus.StaleStatus)
                    && (marineStatus == null || marineStatus == ForecastStatus.StaleStatus)
            // For example, land RequestErrorStatus with marine StaleStatus is not stale, because
            // land is not stale, so it reaches the failed branch.
            val failed = (landStatus is ForecastStatus.RequestErrorStatus)
                    || (marineStatus is ForecastStatus.RequestErrorStatus)
            // Either status can mark a land or a marine refresh, as judged by isLandRefreshType
            // and isMarineRefreshType on that status.
            val landRefresh = landStatus?.isLandRefreshType() == true || marineStatus?.isLandRefreshType() == true
            val marineRefresh = landStatus?.isMarineRefreshType() == true || marineStatus?.isMarineRefreshType() == true
            val refreshing = landRefresh || marineRefresh

            // The branches are tested in order and the first match wins: no forecast, then stale,
            // then failed, then refreshing.
            if (noForecast) {
                holder.statusMessage.setText(R.string.label_no_forecast)
                holder.statusMessage.clearCompoundDrawables()
            } else if (stale) {
                // A displayTime later than now is capped to the current time before formatting. A
                // null displayTime leaves the text null, and the message is then hidden below.
                holder.statusMessage.text = location.displayTime?.let { it.coerceAtMost(Date()) }
                    ?.let { dateFormatter.formatLongWithStyle(it) }
                holder.statusMessage.setStartDrawableWithTint(
                    R.drawable.ic_access_time_black_24dp,
                    R.color.inactive_icon_tint,
                    R.dimen.weather_status_icon_size)
            } else if (failed) {
                holder.statusMessage.setText(R.string.label_forecast_request_failed)
                holder.statusMessage.setStartDrawableWithTint(
                    R.drawable.ic_forecast_failed_warning,
                    R.color.inactive_icon_tint,
                    R.dimen.weather_status_icon_size)
            } else if (refreshing) {
                holder.statusMessage.text = when {
                    // When both kinds of refresh hold, the marine message wins.
                    marineRefresh -> resources.getString(R.string.label_waiting_for_response)
                    landRefresh -> resources.getString(R.string.label_sending_request)
                    else -> null
                }
                holder.statusMessage.clearCompoundDrawables()
            }
            holder.statusMessage.visibility = when {
                // The message is hidden only in the stale case with no displayTime; every other
                // state keeps it visible.
                !noForecast && stale && location.displayTime == null -> View.GONE
                else -> View.VISIBLE
            }
            // While refreshing, the spinner shows if the device is connected and the status icon
            // shows if it is disconnected. Outside a refresh, both are hidden.
            holder.progress.visibility = when {
                refreshing && !location.deviceDisconnected -> View.VISIBLE
                else -> View.GONE
            }
            holder.statusIcon.visibility = when {
                refreshing && location.deviceDisconnected -> View.VISIBLE
                else -> View.GONE
            }

            // The menu button is hidden during a refresh and otherwise shows only if
            // getMenuOptions allows an update or a delete.
            holder.actionButton.visibility = when {
                refreshing -> View.GONE
                getMenuOptions(location).hasAnyOption -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    /**
     * LocationItem is sealed with one subclass, so the when is exhaustive without an else.
     */
    private fun getViewTypeFor(locationItem: LocationItem): Int {
        val type = when (locationItem) {
            is LocationItem.Location -> 0
        }
        return type
    }

    /**
     * The popup is anchored to the tapped button and hides the entries that getMenuOptions rules
     * out for this location. A menu id that findItem does not find is skipped. Each pick emits an
     * event with the location's uuid, and the listener returns true for every item.
     */
    private fun showLocationMenu(anchor: View, location: LocationItem.Location) {
        PopupMenu(anchor.context, anchor).apply {
            inflate(R.menu.weather_location_menu)
            val menuOptions = getMenuOptions(location)
            menu.findItem(R.id.deleteLocation)?.isVisible = menuOptions.canDelete
            menu.findItem(R.id.updateLocation)?.isVisible = menuOptions.canUpdate
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.updateLocation -> eventsSubject.onNext(LocationListEvent.UpdateLocationEvent(location.uuid))
                    R.id.deleteLocation -> eventsSubject.onNext(LocationListEvent.DeleteLocationEvent(location.uuid))
                }
                true
            }
            show()
        }
    }

    /**
     * Update needs a non-null landForecastType. Delete is allowed for any location whose
     * isMyLocation is false.
     */
    private fun getMenuOptions(location: LocationItem.Location): WeatherMenuOptions {
        return WeatherMenuOptions(
            canUpdate = location.landForecastType != null,
            canDelete = location.isMyLocation.not()
        )
    }

    override fun onCurrentListChanged(previousList: MutableList<LocationItem>, currentList: MutableList<LocationItem>) {
        super.onCurrentListChanged(previousList, currentList)
        // Only the last items of the old and new lists are compared. Nothing is emitted if either
        // list is empty, and a null uuid against a non-null one counts as a change.
        val currentLocation = currentList.lastOrNull()
        if (currentLocation is LocationItem.Location) {
            val previousLocation = previousList.lastOrNull()
            if (previousLocation is LocationItem.Location) {
                if (previousLocation.uuid != currentLocation.uuid) {
                    // A new uuid on the last item asks for the locations to be refreshed.
                    eventsSubject.onNext(LocationListEvent.RefreshLocationsEvent)
                }
            }
        }
    }

    /**
     * hasAnyOption is fixed at construction as canUpdate or canDelete.
     */
    class WeatherMenuOptions(
        canUpdate: Boolean,
        canDelete: Boolean,
    ) {
        val canUpdate: Boolean = canUpdate
        val canDelete : Boolean = canDelete
        val hasAnyOption = canUpdate || canDelete
    }

    class LocationDiffCallback : DiffUtil.ItemCallback<LocationItem>() {

        /**
         * Locations are matched by uuid only, so two Locations that both have a null uuid count as
         * the same item.
         */
        override fun areItemsTheSame(oldItem: LocationItem, newItem: LocationItem): Boolean {
            return when {
                oldItem is LocationItem.Location && newItem is LocationItem.Location -> oldItem.uuid == newItem.uuid
                else -> oldItem == newItem
            }
        }

        /**
         * Called when the items match but their contents differ. The mask returned here is the
         * payload that onBindViewHolder ORs together.
         */
        override fun getChangePayload(oldItem: LocationItem, newItem: LocationItem): Int {
            return when {
                oldItem is LocationItem.Location && newItem is LocationItem.Location -> oldItem.compareTo(newItem)
                else -> -1
            }
        }

        /**
         * Data class equality is used, so a change in any field makes the contents differ.
         */
        override fun areContentsTheSame(oldItem: LocationItem, newItem: LocationItem): Boolean = oldItem == newItem
    }

    sealed class LocationItem {

        data class Location(
            val uuid: UUID?,
            val isMyLocation: Boolean,
            val name: String?,
            val distance: String?,
            val landForecastType: LandForecastType?,
            val marineEnabled: Boolean,
            val displayTime: Date?,
            val landForecastStatus: ForecastStatus?,
            val marineForecastStatus: ForecastStatus?,
            val deviceDisconnected: Boolean
        ): LocationItem() {

            /**
             * Despite its name, this returns a bit mask, not an ordering: 1 for the name, 2 for
             * the distance, 4 for the forecast type or marine flag, and 8 for any status-area
             * field. For example, a change to only name and deviceDisconnected gives 1 or 8, which
             * is 9. uuid is not compared, and equal items give 0. isMyLocation maps to 8 because
             * that block sets the action button, whose visibility depends on it.
             */
            fun compareTo(other: Location) =
                (if (name != other.name) 1 else 0) or
                (if (distance != other.distance) 2 else 0) or
                (if (landForecastType != other.landForecastType) 4 else 0) or
                (if (marineEnabled != other.marineEnabled) 4 else 0) or
                (if (displayTime != other.displayTime) 8 else 0) or
                (if (landForecastStatus != other.landForecastStatus) 8 else 0) or
                (if (marineForecastStatus != other.marineForecastStatus) 8 else 0) or
                (if (isMyLocation != other.isMyLocation) 8 else 0) or
                (if (deviceDisconnected != other.deviceDisconnected) 8 else 0)

            companion object {
                const val CHANGE_BITS = 8
            }
        }
    }

    companion object {
        const val MAX_ITEMS = 8
    }
}
