/*
 * Stores map screen settings and the last map view in RxSharedPreferences, exposing each value as
 * a plain getter or setter, an Rx observable or a consumer that writes through. The four overlay
 * visibility flags are also merged into one MapsSettingsVisibilities stream. The map view is
 * written by setMapState and read back by getMapState; its center is kept as doubles, with the
 * older float keys copied over in init and read again whenever a double is NaN. Navigation item
 * coordinates and scale use Float.MAX_VALUE as their unset marker. The refresh timeout switches
 * between one day and five minutes.
 */
package ui.map

import app.map.BooleanStateProvider
import app.map.MapConnection
import app.map.MapConnectionType
import app.map.sourceName
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import kotlinx.coroutines.flow.Flow
import io.reactivex.BackpressureStrategy
import app.map2.MapViewControllerRestorableState
import app.map2.MapsSettingsVisibilities
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.reactive.asFlow
import app.settings4.EnumConverter
import app.settings4.doublePreference
import app.settings4.setOrDelete
import app.rx.MutableValue
import com.f2prateek.rx.preferences2.RxSharedPreferences
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.toParcelable
import rx.Observable2
import io.reactivex.Completable
import ui.navigationv2.viewmodel.AttributeType
import functions.Consumer2

class MapSettingsRepository(
    preferences: RxSharedPreferences,
) : BooleanStateProvider {
    private val rxSharedPreferences = preferences
    companion object {

        private val DEFAULT_MAP_MODE =
            SavedMapMode.LOCKED_NORTH_UP
        private val DEFAULT_COORDINATE_SYSTEM =
            GeoCoordinateSystem.WGS84
        /**
         * Names joined by ";" in declaration order, for example "A;B;C" for three types;
         * parseAttributeTypes and navigationAttributeTypes split on the same separator.
         */
        private val DEFAULT_NAVIGATION_ATTRIBUTES =
            (AttributeType.defaultHeaderTypes + AttributeType.defaultSecondaryTypes)
                .joinToString(separator = ";") { it.name }
        private val DEFAULT_REFRESH_TIMEOUT_MILLIS =
            TimeUnit.DAYS.toMillis(1)
        private val SHORT_REFRESH_TIMEOUT_MILLIS =
            TimeUnit.MINUTES.toMillis(5)

        /**
         * True only for 86,400,000 ms; the five minute value (300,000) and any other stored number
         * give false.
         */
        fun isDefaultRefreshTimeout(
            value: Long,
        ) = value == DEFAULT_REFRESH_TIMEOUT_MILLIS

        /**
         * Any name that valueOf rejects throws, and the whole list falls back to the defaults
         * rather than dropping just that entry; an empty string splits to [""], which also throws
         * and gives the defaults.
         */
        private fun parseAttributeTypes(
            value: String,
        ): List<AttributeType> = try {
            value.split(";").map { AttributeType.valueOf(it) }
        } catch (ex: Exception) {
            AttributeType.defaultHeaderTypes + AttributeType.defaultSecondaryTypes
        }

        private fun createMapVisibility(
            dataFieldsVisible: Boolean,
            scaleBarVisible: Boolean,
            currentActivityVisible: Boolean,
            messagesVisible: Boolean,
        ) = MapsSettingsVisibilities(
            dataFieldVisibility = dataFieldsVisible,
            scaleBarVisibility = scaleBarVisible,
            currentActivityVisibility = currentActivityVisible,
            messageVisibility = messagesVisible
        )

        private fun deleteNavigationAttributesPreference(
            repository: MapSettingsRepository
        ) = repository.stateNavAttributeTypes.delete()

        private fun deleteHuntMapDataWarningPreference(
            repository: MapSettingsRepository
        ) = repository.hasShownHuntMapDataWarning.delete()
    }

    private val stateDataFieldsVisible = rxSharedPreferences.getBoolean("data_fields_visible", false)
    private val dataFieldsVisibleObservable = stateDataFieldsVisible.asObservable()
    val dataFieldsVisibleConsumer: Consumer2<in Boolean> = stateDataFieldsVisible.asConsumer()

    private val stateShouldRefreshMapView = rxSharedPreferences.getBoolean("should_refresh_map_view", false)
    private val shouldRefreshMapViewObservable = stateShouldRefreshMapView.asObservable()
    val shouldRefreshMapViewConsumer: Consumer2<in Boolean> = stateShouldRefreshMapView.asConsumer()

    private val stateScaleBarVisible = rxSharedPreferences.getBoolean("scale_bar_visible", true)
    private val scaleBarVisibleObservable = stateScaleBarVisible.asObservable()
    val scaleBarVisibleConsumer: Consumer2<in Boolean> = stateScaleBarVisible.asConsumer()

    private val stateCurrentActivityVisible = rxSharedPreferences.getBoolean("show_current_activity_on_map", true)
    private val currentActivityVisibleObservable = stateCurrentActivityVisible.asObservable()
    val currentActivityVisibleConsumer: Consumer2<in Boolean> = stateCurrentActivityVisible.asConsumer()

    private val stateMessagesVisible = rxSharedPreferences.getBoolean("show_messages_on_map", true)
    internal val messagesVisibleObservable = stateMessagesVisible.asObservable()
    val messagesVisibleConsumer: Consumer2<in Boolean> = stateMessagesVisible.asConsumer()

    private val stateIncludeHuntMapData = rxSharedPreferences.getBoolean("include_hunt_map_data", false)
    private val stateBetaMapsEnabled = rxSharedPreferences.getBoolean("beta_maps_enabled", false)
    private val includeHuntMapDataObservable = stateIncludeHuntMapData.asObservable()

    private val stateDoZoomCheck = rxSharedPreferences.getBoolean("reset_zoom_level_at_startup_if_needed", false)

    /**
     * combineLatest emits once each of the four sources has a value, then again on every change.
     * The sources are passed in the same order as createMapVisibility's parameters, so reordering
     * either one swaps flags.
     */
    val mapVisibilityObservable = Observable2.combineLatest(
        stateDataFieldsVisible.asObservable(),
        stateScaleBarVisible.asObservable(),
        stateCurrentActivityVisible.asObservable(),
        stateMessagesVisible.asObservable(),
        ::createMapVisibility,
    )

    /**
     * Until setMapState runs, getMapState returns -1 for the mode, 0 for the bearing and 2048 for
     * the scale.
     */
    private val stateMapMode = rxSharedPreferences.getInteger("state_map_mode", -1)
    private val stateBearingDegrees = rxSharedPreferences.getFloat("state_bearing_degrees", 0f)
    private val stateSavedMapMode = rxSharedPreferences.getObject("state_saved_map_mode", DEFAULT_MAP_MODE, EnumConverter(DEFAULT_MAP_MODE, SavedMapMode.values()))
    private val stateScale = rxSharedPreferences.getFloat("map_state_scale", 2048f)
    /**
     * Older float keys, still read as a fallback when the double keys hold NaN.
     */
    @Deprecated("in favor of double")
    private val stateCenterLatitude = rxSharedPreferences.getFloat("map_state_center_latitude", 38.85555f)
    @Deprecated("in favor of double")
    private val stateCenterLongitude = rxSharedPreferences.getFloat("map_state_center_longitude", -94.79902f)
    private val stateCenterCoordinateLatitude = rxSharedPreferences.doublePreference("map_state_center_latitude_double", GeoUtils.EMPTY.latitudeDegrees)
    private val stateCenterCoordinateLongitude = rxSharedPreferences.doublePreference("map_state_center_longitude_double", GeoUtils.EMPTY.longitudeDegrees)
    private val stateCenterCoordinateSystem = rxSharedPreferences.getEnum("map_state_center_coordinate_system", DEFAULT_COORDINATE_SYSTEM, GeoCoordinateSystem::class.java)
    /**
     * Float.MAX_VALUE defaults make an unwritten or deleted key read back as null through the
     * nullable properties below.
     */
    private val stateNavigationItemLatitude = rxSharedPreferences.getFloat("navigation_item_state_latitude", Float.MAX_VALUE)
    private val stateNavigationItemLongitude = rxSharedPreferences.getFloat("navigation_item_state_longitude", Float.MAX_VALUE)
    private val stateNavigationItemScale = rxSharedPreferences.getFloat("navigation_item_state_scale", Float.MAX_VALUE)
    private val stateNavAttributeTypes = rxSharedPreferences.getString("navigation_attributes_ordered", DEFAULT_NAVIGATION_ATTRIBUTES)
    private val stateSelectedMapViewConnectionGroupType = rxSharedPreferences.getString("selected_map_connection_group_type")
    /**
     * When the key has never been written, the default is the time at which this repository was
     * built, not the time of each read.
     */
    private val stateTimestampLastViewedLocation =
        rxSharedPreferences.getLong("timestamp_last_viewed_location", Date().time)
    private val stateTimeoutRefreshLastViewedLocation =
        rxSharedPreferences.getLong("timeout_refresh_last_viewed_location", DEFAULT_REFRESH_TIMEOUT_MILLIS)
    private val observeTimeoutRefreshLastViewedLocation = stateTimeoutRefreshLastViewedLocation.asObservable()
    private val hasShownHuntMapDataWarning = rxSharedPreferences.getBoolean(
        "has_shown_hunt_map_data_warning", false
    )
    private val preferDeviceLocation: MutableValue<Boolean> = rxSharedPreferences
        .getBoolean("prefer_device_location", true)
    internal val preferDeviceLocationObservable = preferDeviceLocation.asObservable()
    val preferDeviceLocationConsumer: Consumer2<in Boolean> = preferDeviceLocation.asConsumer()

    /**
     * Runs after all preference fields above are initialized, because migrateLegacyCenter reads
     * them.
     */
    init {
        // Copies the legacy float center into the double preferences when those are not set yet.
        migrateLegacyCenter()
    }

    /**
     * Gives a point only when both the navigation item latitude and longitude are set, otherwise
     * null; setting null writes the unset marker to both, and the scale is left untouched either
     * way.
     */
    var centerPoint: ParcelableGeoPoint2d?
        get() {
                val latitude = navigationItemLatitude
                val longitude = navigationItemLongitude
                return if (latitude != null && longitude != null) {
                    GeoPoint2dDegrees(latitude, longitude).toParcelable()
                } else null
            }
        set(value) {
            navigationItemLatitude = value?.latitude
            navigationItemLongitude = value?.longitude
        }
    /**
     * NaN counts as not set. The float is widened to a double, so 38.85555f is stored as the
     * float's exact value, not as the decimal 38.85555.
     */
    fun migrateLegacyCenter() {
        if (stateCenterCoordinateLatitude.get().isNaN()) {
            stateCenterCoordinateLatitude.set(stateCenterLatitude.get().toDouble())
        }
        if (stateCenterCoordinateLongitude.get().isNaN()) {
            stateCenterCoordinateLongitude.set(stateCenterLongitude.get().toDouble())
        }
    }
    /**
     * Deleting the keys makes the next reads return Float.MAX_VALUE, which the nullable properties
     * turn into null.
     */
    fun clearNavigationItemState() {
        stateNavigationItemScale.delete()
        stateNavigationItemLongitude.delete()
        stateNavigationItemLatitude.delete()
    }
    fun setMapState(restorableState: MapViewControllerRestorableState){
        // Must come before the center writes below: it compares the incoming center with the one
        // still stored, and after those writes the two would always match.
        updateLastViewedTimestamp(restorableState)
        stateMapMode.set(restorableState.mapModeInt)
        // setOrDelete comes from app.settings4; it is used for the bearing and saved mode, while
        // the other fields use set.
        stateBearingDegrees.setOrDelete(restorableState.mapModeBearingDegrees)
        stateSavedMapMode.setOrDelete(restorableState.savedMapMode)
        stateScale.set(restorableState.scale)
        stateCenterCoordinateLatitude.set(restorableState.centerCoordinateLatitude)
        stateCenterCoordinateLongitude.set(restorableState.centerCoordinateLongitude)
        stateCenterCoordinateSystem.set(restorableState.coordinateSystem)
    }
    fun updateLastViewedTimestamp(restorableState: MapViewControllerRestorableState){
        // The stored point is built with the stored coordinate system, so the comparison takes in
        // the system as well as latitude and longitude.
        val centerPoint2d = GeoPoint2dDegrees(
            centerLatitude,
            centerLongitude,
            stateCenterCoordinateSystem.get(),
        )
        // The timestamp moves to now only when the center changes; saving the same view again
        // keeps the earlier time.
        if(centerPoint2d != restorableState.center) {
            timestampLastViewedLocation = Date().time
        }
    }
    fun setRefreshTimeout(isSet: Boolean) {
        refreshTimeoutMillis = if (isSet) DEFAULT_REFRESH_TIMEOUT_MILLIS else SHORT_REFRESH_TIMEOUT_MILLIS
    }

    /**
     * Reads and parses the stored string on every access, with the same fallback to defaults as
     * parseAttributeTypes.
     */
    val navigationAttributeTypes: List<AttributeType>
        get() = try {
            stateNavAttributeTypes.get().split(";").map { AttributeType.valueOf(it) }
        } catch (ex: Exception) {
            AttributeType.defaultHeaderTypes + AttributeType.defaultSecondaryTypes
        }

    fun getMapState() =
        MapViewControllerRestorableState(
            mapModeInt = stateMapMode.get(),
            mapModeBearingDegrees = stateBearingDegrees.get(),
            savedMapMode = stateSavedMapMode.get(),
            scale = stateScale.get(),
            centerCoordinateLatitude = centerLatitude,
            centerCoordinateLongitude = centerLongitude,
            coordinateSystem = stateCenterCoordinateSystem.get(),
        )

    /**
     * Reading this can write: when the double key is NaN, the legacy float value is copied into it
     * and returned.
     */
    val centerLatitude
        get() = if (!stateCenterCoordinateLatitude.get().isNaN()) stateCenterCoordinateLatitude.get()
        else stateCenterLatitude.get().toDouble().also {
            stateCenterCoordinateLatitude.set(it)
        }

    val centerLongitude
        get() = if (!stateCenterCoordinateLongitude.get().isNaN()) stateCenterCoordinateLongitude.get()
        else stateCenterLongitude.get().toDouble().also {
            stateCenterCoordinateLongitude.set(it)
        }

    var timestampLastViewedLocation: Long
        get() = stateTimestampLastViewedLocation.get()
        set(value) = stateTimestampLastViewedLocation.set(value)

    var refreshTimeoutMillis: Long
        get() = stateTimeoutRefreshLastViewedLocation.get()
        set(value) = stateTimeoutRefreshLastViewedLocation.set(value)

    /**
     * Emits true while the stored timeout is one day, false for the five minute value or any
     * other.
     */
    val observeRefreshTimeoutMillis: Observable2<Boolean>
        get() = observeTimeoutRefreshLastViewedLocation.map { isDefaultRefreshTimeout(it) }

    /**
     * fromCallable defers the delete until subscription, so the preference stays as it is unless
     * the Completable is subscribed.
     */
    fun resetHuntMapDataWarning() = Completable.fromCallable {
        deleteHuntMapDataWarningPreference(this)
    }
    fun setHasShownHuntMapDataWarning(isSet: Boolean) = hasShownHuntMapDataWarning.set(isSet)

    fun setIncludeHuntMapData(isSet: Boolean) = stateIncludeHuntMapData.set(isSet)

    fun isIncludeHuntMapData() = stateIncludeHuntMapData.get()

    /** Whether the map download service is asked for beta map versions too. */
    fun isBetaMapsEnabled() = stateBetaMapsEnabled.get()

    /**
     * Stores enum names joined by ";"; an empty list stores "", which later parses back to the
     * default types.
     */
    fun setNavigationAttributeTypes(value: List<AttributeType>) {
        stateNavAttributeTypes.set(value.joinToString(separator = ";") { it.name })
    }
    fun resetNavigationAttributes() = Completable.fromCallable {
        deleteNavigationAttributesPreference(this)
    }

    fun getCurrentActivityVisibleObservable() = currentActivityVisibleObservable

    fun getDataFieldsVisibleObservable() = dataFieldsVisibleObservable

    fun getMessagesVisibleObservable() = messagesVisibleObservable

    fun getScaleBarVisibleObservable() = scaleBarVisibleObservable

    fun getShouldRefreshMapViewObservable() = shouldRefreshMapViewObservable

    fun hasShownHuntMapDataWarning(): Boolean = hasShownHuntMapDataWarning.get()

    fun getIncludeHuntMapDataObservable() = includeHuntMapDataObservable

    /**
     * Writes the preference, so the flag persists across restarts until set again.
     */
    fun setZoomCheckNeeded(isSet: Boolean) {
        doZoomCheck = isSet
    }

    fun isZoomCheckNeeded(): Boolean = doZoomCheck

    fun shouldIncludeHuntMapData() = isIncludeHuntMapData()

    fun setIncludeHuntMapDataEnabled(isSet: Boolean) = setIncludeHuntMapData(isSet)

    val observePreferDeviceLocation
        get() = preferDeviceLocationObservable

    var doZoomCheck: Boolean
        get() = stateDoZoomCheck.get()
        set(value) = stateDoZoomCheck.set(value)

    /**
     * isSet tests whether the key exists, so null is returned only when nothing was ever stored.
     * The setter ignores null, so a stored type cannot be cleared through this property.
     */
    var selectedMapViewConnectionGroupType: MapConnectionType?
        get() = if (stateSelectedMapViewConnectionGroupType.isSet)
            MapConnection.groupTypeFor(stateSelectedMapViewConnectionGroupType.get())
        else null
        set(value) { if (value != null) {
                stateSelectedMapViewConnectionGroupType.set(value.sourceName())
            }
        }
    // Float.MAX_VALUE stands for an unset navigation item value.
    var navigationItemLatitude: Double?
        get() = stateNavigationItemLatitude.get()
            .takeIf { it != Float.MAX_VALUE }
            ?.toDouble()
        set(value) { stateNavigationItemLatitude.set(value?.toFloat() ?: Float.MAX_VALUE) }
    var navigationItemLongitude: Double?
        get() = stateNavigationItemLongitude.get()
            .takeIf { it != Float.MAX_VALUE }
            ?.toDouble()
        set(value) { stateNavigationItemLongitude.set(value?.toFloat() ?: Float.MAX_VALUE) }
    /**
     * Unlike latitude and longitude this stays a Float, and clearNavigationItemState is the only
     * member here that resets it besides assigning null.
     */
    var navigationItemScale: Float?
        get() = stateNavigationItemScale.get()
            .takeIf { it != Float.MAX_VALUE }
        set(value) { stateNavigationItemScale.set(value ?: Float.MAX_VALUE) }

    /**
     * Each stored string is parsed on emission, so a bad value emits the default list instead of
     * ending the stream with an error.
     */
    fun observeNavigationAttributeTypes() = stateNavAttributeTypes.asObservable()
        .map { value -> parseAttributeTypes(value) }

    /**
     * LATEST backpressure keeps only the newest visibility value when the Flow collector falls
     * behind.
     */
    override fun observeEnabled(): Flow<Boolean> =
        currentActivityVisibleObservable.toFlowable(BackpressureStrategy.LATEST).asFlow()
}
