/*
 * Shows the details of one place picked from an online search: it starts from the summary passed
 * in its arguments, then, once the device is online, fetches the full record from one of two
 * lookups chosen by a map-mode setting and redraws its views from the result. All displayed state
 * flows through one PlaceData value. toPlaceData builds it in onCreate, bindPlaceDetails replaces
 * it when the fetch succeeds, onSaveInstanceState saves it across recreation, and populateViews
 * renders it. The unit-preference, details-fetch and add-waypoint subscriptions are created in
 * onResume and cleared in onPause, so they exist only while the fragment is resumed. Results go
 * out through the parent fragment, which must implement Callback for new waypoints and may
 * implement MapPointListener for navigation.
 */
package ui.norsalio

import analytics.ExploreAnalytics
import analytics4.EventTracker
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.explore.here.BaiduLocation
import com.garmin.explore.here.BaiduPlaceResponse
import com.garmin.explore.here.Contacts
import com.garmin.explore.here.HereLookupModel
import app.binding.NorsaLioPlaceBinding
import io.reactivex.disposables.CompositeDisposable
import app.bearing.format.CoordinateFormatter
import app.bearing.format.DistanceFormatter
import app.bearing.format.chooseDisplayUnit
import io.reactivex.functions.Consumer
import geo3.GeoPoint2dDegrees
import geo3.MapViewFactory
import geo3.geoDistanceMeters
import geo3.isValid
import geo3.toGeoPoint2dDegrees as toDegrees
import geo3.toGeoDatum
import geo3.toParcelable
import geolocation.GeolocationManager
import geomath.GeoCoordinateSystem
import geomath.ParcelableGeoPoint2d
import app.here.SealedHereLeaf
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.parcelize.Parcelize
import logging.Logger2
import app.map2.MapPointListener
import measure.meters
import app.norsalio.NorsaLioContactAdapter
import app.norsalio.NorsaLioRepository
import app.norsalio.addWaypointButton
import app.norsalio.addressLabel
import app.norsalio.addressText
import app.norsalio.attributionText
import app.norsalio.contactsRecyclerView
import app.norsalio.coordinatesLabel
import app.norsalio.coordinatesText
import app.norsalio.detailsScrollView
import app.norsalio.distanceText
import app.norsalio.errorGroup
import app.norsalio.errorIcon
import app.norsalio.errorText
import app.norsalio.placeDetailLink
import app.norsalio.titleText
import com.jakewharton.rxbinding3.view.clicks
import schedulers.BackgroundExecutor
import ui.map.ChinaMapModeSettingsRepository
import ui.navigationv2.util.NavigationCapableDevicesHelper
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import ui.settings.units.DistanceSystem
import app.ui.support.fragmentViewBinding
import app.ui.support.logNoActivityResolved
import kotlinx.coroutines.launch
import app.ui.support.setVisibleOrHidden
import app.ui.support.tintCompoundDrawables
import app.units.UnitPreferences
import util.NetworkConnectionObserver
import app.waypoint.WaypointRepository

/**
 * Meant to be created through newInstance, since onCreate reads the place summary, including the
 * id used by the details fetch, from the arguments Bundle.
 */
internal class NorsaLioPlaceFragment : BaseFragment(R.layout.online_find_place_fragment) {
    private val views: NorsaLioPlaceBinding by fragmentViewBinding(NorsaLioPlaceBinding::bind)

    @Inject
    internal lateinit var networkConnectionObserver: NetworkConnectionObserver

    @Inject
    internal lateinit var chinaMapModeSettingsRepository: ChinaMapModeSettingsRepository

    @Inject
    internal lateinit var analytics: EventTracker

    @Inject
    lateinit var dataSource: MapViewFactory

    @Inject
    internal lateinit var navigationCapableDevicesHelper: NavigationCapableDevicesHelper

    /**
     * Created in onViewCreated, so populateViews, which submits contacts to it, may only run after
     * the view exists.
     */
    private lateinit var resultAdapter: NorsaLioContactAdapter

    private var searchQuery: String = ""
    /**
     * Id taken from the argument model; the details fetch in onResume dereferences it with !! in
     * both lookup branches.
     */
    private var placeId: String? = null
    private var placeData: PlaceData? = null
    /**
     * Set once bindPlaceDetails has stored a full record and kept in saved state, so a resumed or
     * recreated fragment does not fetch the details again.
     */
    private var detailsLoaded = false

    @Inject
    internal lateinit var norsaLioService: NorsaLioRepository

    @Inject
    internal lateinit var lengthFormatter: DistanceFormatter

    @Inject
    internal lateinit var coordinateFormatter: CoordinateFormatter

    @Inject
    internal lateinit var settingsRepository: UnitPreferences

    @Inject
    internal lateinit var waypointRepository: WaypointRepository

    @Inject
    internal lateinit var locationProvider: GeolocationManager

    /**
     * Defaults used until the unit-preference observables subscribed in onResume emit a value.
     */
    private var coordinateFormat = CoordinateFormat.DEGREES
    private var distanceSystem = DistanceSystem.METRIC

    private val disposables = CompositeDisposable()
    /**
     * Each emission stores the new system and redraws only the distance text, leaving the other
     * views as they are.
     */
    private val distanceSystemListener = Consumer<DistanceSystem> {
        distanceSystem = it
        updateDistance()
    }
    private val coordinateFormatListener = Consumer<CoordinateFormat> {
        coordinateFormat = it
        updateCoordinates()
    }

    /**
     * Resolved on every access with a hard cast, so a parent fragment that does not implement
     * Callback fails with ClassCastException at the first created waypoint.
     */
    private val callback: Callback
        get() = parentFragment as Callback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments placeData stays null and the view shows nothing until a fetch or saved
        // state fills it.
        arguments?.getParcelable<NorsaLioResultModel>(ARG_PLACE_RESULT_MODEL)?.apply {
            placeData = toPlaceData(this)
            searchQuery = href
            placeId = id
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter lets the RecyclerView of the destroyed view be released;
        // onViewCreated creates a new adapter for the next view.
        views.contactsRecyclerView.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // clear(), unlike dispose(), leaves the CompositeDisposable usable, so onResume can add
        // new subscriptions each time the fragment resumes.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Errors on either preference stream are only logged, and the last received format stays
        // in effect.
        disposables.add(
            settingsRepository
                .distanceSystemObservable
                .subscribe(
                    distanceSystemListener,
                    Consumer<Throwable> { Logger2.d(it) }
                )
        )
        disposables.add(
            settingsRepository
                .coordinateFormatObservable
                .subscribe(
                    coordinateFormatListener,
                    Consumer<Throwable> { Logger2.d(it) }
                )
        )

        // The filter waits for a connected status, and switchMap drops a lookup still in flight
        // when a newer connected status arrives and starts a new one. The map mode is read once
        // per attempt through firstOrError.
        if (!detailsLoaded) {
            disposables.add(
                networkConnectionObserver
                    .observeInternetStatus()
                    .filter { it.isConnected() }
                    .switchMap {
                        // A true map-mode value selects baiduPlaceDetail, otherwise hereLookup;
                        // both emit SealedHereLeaf subtypes that bindPlaceDetails tells apart.
                        chinaMapModeSettingsRepository.observeChinaModeEnabled()
                            .firstOrError()
                            .flatMapObservable<SealedHereLeaf> { chinaMapMode ->
                                if (chinaMapMode) norsaLioService.baiduPlaceDetail(placeId!!).toObservable()
                                else norsaLioService.hereLookup(placeId!!).toObservable()
                            }
                    }
                    .subscribeOn(BackgroundExecutor.scheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            bindPlaceDetails(it)
                        },
                        { throwable ->
                            Logger2.d(throwable)
                            // An error ends this subscription, so the next try happens only on the
                            // next onResume, while detailsLoaded is still false.
                            handleError(throwable)
                        }
                    )
            )
        }

        // throttleFirst passes the first tap and ignores further taps for two seconds. Places
        // without a location are filtered out, and switchMap drops the result of an earlier save
        // when a later tap gets through.
        disposables.add(
            views.addWaypointButton.clicks()
                .throttleFirst(2, TimeUnit.SECONDS)
                .map { placeData!! }
                .filter { it.location != null }
                .switchMap {
                    waypointRepository.saveWaypointAsync(
                        location = it.location!!.toDegrees(),
                        elevation = null,
                        name = it.name
                    ).toObservable()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { waypointUuid ->
                        analytics.logEvent(
                            ExploreAnalytics.Event.CreateEntity,
                            ExploreAnalytics.Parameter.EntityType.Waypoint,
                            ExploreAnalytics.Parameter.Context.SearchResult
                        )
                        // The analytics event is logged first, then the parent gets the new
                        // waypoint's UUID.
                        callback.onWaypointCreated(waypointUuid)
                    },
                    { Logger2.d(it) }
                )
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // These keys must match those read back in onViewCreated.
        outState.putParcelable("placeData", placeData)
        outState.putBoolean("areDetailsLoaded", detailsLoaded)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        resultAdapter = NorsaLioContactAdapter()
        views.contactsRecyclerView.adapter = resultAdapter

        // Saved state is present only on recreation; it overrides the summary built in onCreate,
        // so a fully loaded record survives without a new fetch.
        savedInstanceState?.apply {
            placeData = savedInstanceState.getParcelable("placeData")
            detailsLoaded = savedInstanceState.getBoolean("areDetailsLoaded")
        }
        if (placeData != null) populateViews()
    }

    /**
     * A fetch error only changes the screen when nothing is displayed yet. If the argument summary
     * or an earlier result exists, it stays visible. Otherwise an UnknownHostException, thrown
     * directly or as the cause, maps to NO_INTERNET and anything else to UNKNOWN.
     */
    private fun handleError(err: Throwable) {
        when {
            placeData != null -> Unit
            err is UnknownHostException ||
                    err.cause is UnknownHostException -> showErrorState(NorsaLioError.NO_INTERNET)
            else -> showErrorState(NorsaLioError.UNKNOWN)
        }
    }

    private fun showResultContent() {
        views.errorGroup.visibility = View.GONE
        views.detailsScrollView.visibility = View.VISIBLE
    }

    /**
     * The waypoint button is always shown. The details link is shown only for a non-empty viewLink
     * and is not hidden again here.
     */
    private fun showLinks() {
        views.addWaypointButton.visibility = View.VISIBLE

        if (!placeData?.viewLink.isNullOrEmpty())
            views.placeDetailLink.visibility = View.VISIBLE
    }

    private fun showErrorState(error: NorsaLioError) {
        views.errorGroup.visibility = View.VISIBLE
        // INVISIBLE keeps the scroll view's space in the layout, unlike GONE used for the error
        // group.
        views.detailsScrollView.visibility = View.INVISIBLE

        when (error) {
            NorsaLioError.NO_INTERNET -> {
                views.errorIcon.setImageResource(R.drawable.ic_online_find_error_offline)
                views.errorText.setText(R.string.message_error_search_offline)
            }
            NorsaLioError.NO_RESULTS -> {
                views.errorIcon.setImageResource(R.drawable.ic_online_find_error_generic)
                views.errorText.setText(R.string.message_error_no_search_results)
            }
            NorsaLioError.UNKNOWN -> {
                views.errorIcon.setImageResource(R.drawable.ic_online_find_error_generic)
                views.errorText.setText(R.string.message_error_search_generic)
            }
        }
    }

    /**
     * Builds a new PlaceData from whichever response type arrived. Any other SealedHereLeaf
     * subtype leaves placeData unchanged but is still marked loaded and re-rendered.
     */
    private fun bindPlaceDetails(details: SealedHereLeaf) {
        val currentLocation = norsaLioService.currentLocation?.point

        if (details is HereLookupModel) {
            views.placeDetailLink.text = getString(R.string.label_open_in_here)

            // A missing position falls back to an out-of-range point, which is then dropped as invalid
            val targetLocation = with(details.position) {
                GeoPoint2dDegrees(
                    this?.lat ?: -180.0,
                    this?.lng ?: -180.0
                ).takeIf { it.isValid() }
            }

            // A distance is computed only when both points exist and the current location is
            // valid; otherwise the distance text is hidden.
            val distance = if (currentLocation != null && targetLocation != null && currentLocation.isValid()) {
                currentLocation.geoDistanceMeters(targetLocation).meters
            } else {
                null
            }

            // This branch sets no viewLink or attribution, so showLinks keeps the details link
            // hidden and setAttribution hides the attribution text.
            placeData = details.run {
                PlaceData(
                    name = title,
                    address = address?.label,
                    location = targetLocation?.toParcelable(),
                    distance = distance,
                    viewLink = null,
                    attribution = null,
                    contactModelList = mapContacts(contacts),
                    placeType = PoiResponseType.NON_BAIDU_PLACE
                )
            }
        } else if (details is BaiduPlaceResponse) {
            val desc = details.result
            views.placeDetailLink.text = getString(R.string.label_open_in_baidu)

            // Null when the response has no location or the current location is missing or
            // invalid. The target point carries the GCJ02 system tag into geoDistanceMeters.
            val distance = desc.location?.let {
                if (currentLocation != null && currentLocation.isValid()) {
                    currentLocation.geoDistanceMeters(it.toGcj02Coordinates()).meters
                } else {
                    null
                }
            }

            // The response has at most one telephone, so the list has at most one phone entry;
            // without a telephone it is null and the adapter gets null.
            val contacts = desc.telephone?.let {
                listOf(
                    NorsaLioPlaceContactModel(
                        label = getString(R.string.iop_sym_telephone),
                        value = it,
                        type = ContactType.PHONE
                    )
                )
            }

            // The BAIDU_PLACE type makes populateViews choose the matching link label. The detail
            // URL becomes viewLink, so the link appears when that URL is non-empty.
            placeData = PlaceData(
                name = desc.name,
                address = desc.address,
                location = desc.location?.toGcj02Coordinates()?.toParcelable(),
                distance = distance,
                viewLink = desc.detailInfo?.detailUrl,
                contactModelList = contacts,
                placeType = PoiResponseType.BAIDU_PLACE

            )
        }
        // Set before rendering so that a later onResume skips the fetch even if rendering is
        // interrupted.
        detailsLoaded = true
        populateViews()

        details.toString()
    }

    /**
     * Flattens every Contacts entry into one list, taking its phone, email, www and fax values in
     * that order; a null sub-list adds nothing and null input gives an empty list. For example,
     * [{phone [a], email [b]}, {www [c]}] becomes [PHONE a, EMAIL b, WEBSITE c].
     */
    private fun mapContacts(contacts: List<Contacts>?) =
        contacts?.map { contact ->
            contact.phone?.map {
                NorsaLioPlaceContactModel(
                    label = requireContext().getString(ContactType.PHONE.label),
                    value = it.value,
                    type = ContactType.PHONE
                )
            }.orEmpty()
                .plus(
                    contact.email?.map {
                        NorsaLioPlaceContactModel(
                            label = requireContext().getString(ContactType.EMAIL.label),
                            value = it.value,
                            type = ContactType.EMAIL
                        )
                    }.orEmpty()
                )
                .plus(
                    contact.www?.map {
                        NorsaLioPlaceContactModel(
                            label = requireContext().getString(ContactType.WEBSITE.label),
                            value = it.value,
                            type = ContactType.WEBSITE
                        )
                    }.orEmpty()
                )
                .plus(
                    contact.fax?.map {
                        NorsaLioPlaceContactModel(
                            label = requireContext().getString(ContactType.FAX.label),
                            value = it.value,
                            type = ContactType.FAX
                        )
                    }.orEmpty()
                )
        }?.flatten().orEmpty()

    /**
     * Builds the summary shown before details arrive: title becomes the name, subtitle the
     * address, and an invalid position is dropped together with its distance. Contacts, links and
     * attribution stay at their defaults, and the type defaults to NON_BAIDU_PLACE.
     */
    private fun toPlaceData(placeResultModel: NorsaLioResultModel): PlaceData {
        val location = placeResultModel.position.toDegrees().takeIf { it.isValid() }

        val distance = if (location != null) {
            val currentLocation = norsaLioService.currentLocation?.point

            if (currentLocation != null && currentLocation.isValid()) {
                currentLocation.geoDistanceMeters(location).meters
            } else {
                null
            }
        } else {
            null
        }

        return PlaceData(
            name = placeResultModel.title,
            address = placeResultModel.subtitle,
            location = location?.toParcelable(),
            distance = distance
        )
    }

    /**
     * Redraws every view from the current placeData. It runs on restore in onViewCreated and after
     * each successful fetch, so it must cope with a summary that lacks contacts and links.
     */
    private fun populateViews() {
        showResultContent()

        views.titleText.text = placeData?.name

        setAddress(placeData?.address)
        resultAdapter.submitList(placeData?.contactModelList)
        updateDistance()
        updateCoordinates()
        views.addWaypointButton.tintCompoundDrawables(R.color.colorPrimary)

        // The label depends only on placeType, so a summary from the arguments always gets the
        // non-Baidu label.
        if (placeData?.placeType == PoiResponseType.BAIDU_PLACE) {
            views.placeDetailLink.text = getString(R.string.label_open_in_baidu)
        } else {
            views.placeDetailLink.text = getString(R.string.label_open_in_here)
        }

        // A click does nothing without a viewLink. resolveActivity is checked first because
        // startActivity throws ActivityNotFoundException when no app can handle the URI.
        views.placeDetailLink.setOnClickListener {
            placeData?.viewLink?.let {
                val context = requireActivity()
                val pm = context.packageManager
                val uri = Uri.parse(it)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (intent.resolveActivity(pm) != null) {
                    context.startActivity(intent)
                } else {
                    logNoActivityResolved(uri)
                }
            }
        }
        setAttribution(placeData?.attribution)
        showLinks()

        // Launched in the view lifecycle scope, so it is cancelled when the view is destroyed. The
        // navigate row is shown only when at least one compatible device exists and the place has
        // a valid location.
        viewLifecycleOwner.lifecycleScope.launch {
            val availableDevices = navigationCapableDevicesHelper.getCompatibleDevicesList()

            val isNavigationAvailable = availableDevices.isNotEmpty() &&
                    placeData?.location
                        ?.toDegrees()
                        ?.isValid() == true
            views.navigateToLayout.setVisibleOrHidden(isNavigationAvailable)
        }

        // The text and the icon both trigger the same navigation request.
        views.navigationText.setOnClickListener { notifyParentPlaceSelected() }
        views.navigationIcon.setOnClickListener { notifyParentPlaceSelected() }
    }

    /**
     * Sends nothing when the location is missing or invalid. The parent is cast with as?, so a
     * parent without MapPointListener is skipped silently.
     */
    private fun notifyParentPlaceSelected() {
        placeData?.let { data ->
            data.location
                ?.takeIf { it.toDegrees().isValid() }
                ?.let { Pair(data.name, it) }
                ?.let { (name, location) ->
                    (parentFragment as? MapPointListener)?.onNavigationOptionSelected(
                        location.toDegrees(),
                        name
                    )
                }
        }
    }

    private fun setAddress(address: String?) {
        if (address.isNullOrEmpty()) {
            views.addressLabel.visibility = View.GONE
            views.addressText.visibility = View.GONE
        } else {
            // Only the exact tag "<br/>" becomes a newline; any other markup is shown as it is.
            views.addressText.text = address.replace("<br/>", "\n")
            views.addressLabel.visibility = View.VISIBLE
            views.addressText.visibility = View.VISIBLE
        }
    }

    /**
     * Null and empty attributions both hide the text.
     */
    private fun setAttribution(attribution: String?) {
        when (attribution.isNullOrEmpty()) {
            true -> {
                views.attributionText.visibility = View.GONE
            }
            else -> {
                views.attributionText.text = attribution
                views.attributionText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Formats the point in the WGS84 datum using the current coordinate format, then passes it
     * through formatWhitespace. The row is hidden when the result is null or empty or when
     * locationProvider.hasChinaCountry() is true.
     */
    private fun updateCoordinates() {
        val coords = placeData
            ?.location
            ?.toDegrees()
            ?.let {
                coordinateFormatter.formatPoint(
                    point = it,
                    format = coordinateFormat,
                    datum = Datum.WGS84.toGeoDatum()
                )
            }?.let {
                coordinateFormatter.formatWhitespace(it)
            }
        if (coords.isNullOrEmpty() || locationProvider.hasChinaCountry()) {
            views.coordinatesLabel.visibility = View.GONE
            views.coordinatesText.visibility = View.GONE
        } else {
            views.coordinatesText.text = coords
            views.coordinatesLabel.visibility = View.VISIBLE
            views.coordinatesText.visibility = View.VISIBLE
        }
    }

    /**
     * The stored distance is in meters; chooseDisplayUnit picks the unit for the current distance
     * system before formatting. A null distance hides the text.
     */
    private fun updateDistance() {
        val length = placeData?.distance

        when (val distance = length) {
            null -> views.distanceText.visibility = View.GONE
            else -> distanceSystem.chooseDisplayUnit(distance).let { unit ->
                views.distanceText.text = lengthFormatter.formatWithUnitName(distance, unit)
                views.distanceText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Keeps lat and lng unchanged and only tags the point with the GCJ02 coordinate system.
     */
    private fun BaiduLocation.toGcj02Coordinates(): GeoPoint2dDegrees =
        GeoPoint2dDegrees(
            lat,
            lng,
            GeoCoordinateSystem.GCJ02
        )

    /**
     * Chooses the label for the details link in populateViews.
     */
    enum class PoiResponseType {
        BAIDU_PLACE,
        NON_BAIDU_PLACE
    }

    /**
     * Parcelable so that it can be kept in the saved-state Bundle. The defaults describe a summary
     * with only a name, address, location and distance.
     */
    @Parcelize
    internal data class PlaceData(
        val name: String = "",
        val address: String? = null,
        val location: ParcelableGeoPoint2d? = null,
        val distance: Double? = null,
        val viewLink: String? = null,
        val attribution: String? = null,
        val contactModelList: List<NorsaLioPlaceContactModel>? = null,
        val placeType: PoiResponseType = PoiResponseType.NON_BAIDU_PLACE
    ) : Parcelable

    companion object {
        // -- Arguments
        private const val ARG_PLACE_RESULT_MODEL = "ARG_PLACE_RESULT_MODEL"

        /**
         * Stores the result model under the key that onCreate reads back.
         */
        fun newInstance(placeResultModel: NorsaLioResultModel) = NorsaLioPlaceFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_PLACE_RESULT_MODEL, placeResultModel)
            }
        }
    }

    /**
     * Must be implemented by the parent fragment, since the callback getter casts it without a
     * check.
     */
    interface Callback {
        fun onWaypointCreated(uuid: UUID)
    }
}
