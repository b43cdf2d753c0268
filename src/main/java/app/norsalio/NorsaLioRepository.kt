/*
 * Builds requests to the HERE and Baidu place services from search text plus map state kept in
 * mutable fields. Observers feed in the current location and the visible map rectangle, and their
 * setters turn each into a ready-formatted query string that later calls read. HERE calls send
 * location and bbox, and Baidu calls send center and radius. Baidu autosuggest also needs a region
 * name, which it finds by reverse geocoding the center and then reuses while the bbox stays the
 * same.
 */
package app.norsalio

import android.content.Context
import android.content.res.Resources
import app.here.HereService
import auth.consumer.BaiduCredentialsManager
import com.garmin.android.apps.explore.R
import com.garmin.explore.here.AutoSuggestResponse
import com.garmin.explore.here.BaiduAutoSuggestResponse
import com.garmin.explore.here.BaiduPlaceResponse
import com.garmin.explore.here.BaiduSearchResponse
import com.garmin.explore.here.HereLookupModel
import com.garmin.explore.here.SearchResponse
import com.garmin.util.StringRetriever
import geo.search.BaiduFindService
import geo3.GeoRect2
import geo3.GeoUtils
import geo3.MapView
import geo3.geoDistanceMeters
import geo3.rectCenter
import geomath.GeoCoordinateSystem
import io.reactivex.Single
import rx.LocationInfo
import ui.norsalio.CoordinateType
import util.ReverseGeocodingManager
import io.reactivex.functions.Consumer

class NorsaLioRepository(
    context: Context,
    hereServiceFactory: HereService.Factory,
    baiduServiceFactory: BaiduFindService.BaiduFindServiceFactory,
    private val baiduCredentials: BaiduCredentialsManager,
    resources: Resources,
    private val reverseGeocodingManager: ReverseGeocodingManager) {

    val hereService = hereServiceFactory.getImageMap("https://places.api.here.com")
    val baiduService = baiduServiceFactory.getImageMap("https://api.map.baidu.com")

    /**
     * Setting the rectangle recomputes bbox, center and radius together; null sets all three to
     * empty strings.
     */
    var visibleRect: GeoRect2? = null
        set(value) {
            field = value
            bbox = bboxOf(value)
            center = centerOf(value)
            radius = radiusOf(value)
        }
    var bbox = ""
    /**
     * Holds the bbox for which region was last resolved; baiduAutoSuggest compares it with bbox to
     * decide whether to reverse geocode again.
     */
    var lastBbox = ""
    var center = ""
    var radius = ""
    var region = ""

    /**
     * Until this is first assigned, location keeps its empty initial value and not
     * DEFAULT_LOCATION, because only this setter writes it.
     */
    var currentLocation: LocationInfo? = null
        set(value) {
            field = value
            location = locationParam(value)
        }

    private var location = ""
    /**
     * Falls back to an empty string when the retriever returns null; it is sent as the language on
     * every HERE call.
     */
    val language: String = StringRetriever.getStringById(context, 6) ?: ""
    val norsaLioEnabled = resources.getBoolean(R.bool.show_online_find)

    val baiduCredential: String
        get() = baiduCredentials.getAppKey()

    /**
     * Returns the distance in meters from the north-west corner to the centre, as a decimal
     * string: a corner 1500 m away gives "1500.0". It is empty when the rect or its corner is
     * null.
     */
    private fun radiusOf(rect: GeoRect2?): String {
        rect?.northWest?.let {
            return (it.geoDistanceMeters(rectCenter(rect)).meters.toDouble()*1.0).toString()
        }

        return ""
    }

    /**
     * WGS84 rects give the prefixed west,south,east,north form sent to HERE: topLeft (48.2, 16.3)
     * and bottomRight (48.1, 16.5) give "bbox:16.3,48.1,16.5,48.2". GCJ02 rects give
     * south,west,north,east with no prefix.
     */
    private fun bboxOf(rect: GeoRect2?): String {
        return rect?.let {
            when (it.coordinateSystem) {
                GeoCoordinateSystem.WGS84 -> "bbox:${it.topLeft.longitudeDegrees},${it.bottomRight.latitudeDegrees},${it.bottomRight.longitudeDegrees},${it.topLeft.latitudeDegrees}"
                GeoCoordinateSystem.GCJ02 -> "${it.bottomRight.latitudeDegrees},${it.topLeft.longitudeDegrees},${it.topLeft.latitudeDegrees},${it.bottomRight.longitudeDegrees}"
            }
        } ?: ""
    }

    private fun centerOf(rect: GeoRect2?): String {
        return rect?.let { "${rectCenter(it).latitudeDegrees},${rectCenter(it).longitudeDegrees}" } ?: ""
    }

    /**
     * Gives "lat,lon" only for a non-null, valid point; otherwise DEFAULT_LOCATION.
     */
    private fun locationParam(locInfo: LocationInfo?): String {
        val geoPoint = locInfo?.point
        return if (geoPoint != null && GeoUtils.isValid(geoPoint)) {
            "${geoPoint.latitudeDegrees},${geoPoint.longitudeDegrees}"
        } else DEFAULT_LOCATION
    }

    /**
     * An empty query returns an empty response at once, without calling the service.
     */
    fun autoSuggest(query: String): Single<AutoSuggestResponse> {
        return if (query.isEmpty()) Single.just(AutoSuggestResponse(listOf(), listOf()))
        else hereService.autoSuggest(location, bbox, language, query, MAX_RESULTS)
    }

    /**
     * Reuses the cached region only while bbox matches the bbox it was resolved for. Otherwise it
     * records the new bbox first, reverse geocodes the center, and picks the city, else the
     * province, else a fixed fallback name before searching.
     */
    fun baiduAutoSuggest(query: String): Single<BaiduAutoSuggestResponse> {
        return if (query.isEmpty()) Single.just(BaiduAutoSuggestResponse(listOf()))
        else if (region.isNotEmpty() && lastBbox == bbox) {
            baiduService.searchAutoSuggest(query, region, center, CoordinateType.WGS84.valueInt, CoordinateType.GCJ02.value, "json", baiduCredential)
        } else {
            lastBbox = bbox
            reverseGeocodingManager.reverseGeocode(center, CoordinateType.WGS84.value, "json")
                    .flatMap { reverseGeocoding ->
                        region = if (!reverseGeocoding.result.addressComponent.city.isNullOrEmpty())
                            reverseGeocoding.result.addressComponent.city!!
                        else if (!reverseGeocoding.result.addressComponent.province.isNullOrEmpty())
                            reverseGeocoding.result.addressComponent.province!!
                        else "全国"
                        baiduService.searchAutoSuggest(query, region, center, CoordinateType.WGS84.valueInt, CoordinateType.GCJ02.value, "json", baiduCredential)
                    }
        }
    }

    fun baiduSearch(query: String): Single<BaiduSearchResponse> {
        return baiduService.searchPlaces(query, center, radius, CoordinateType.GCJ02.valueInt, CoordinateType.GCJ02.value, MAX_RESULTS, "json", baiduCredential)
    }

    fun nextSearchPage(link: String): Single<SearchResponse> {
        return hereService.autoSuggestByLink(link, language)
    }

    fun hereLookup(id: String): Single<HereLookupModel> {
        return hereService.lookupById(id, language)
    }

    fun searchByLink(link: String): Single<SearchResponse> {
        return hereService.discoverByLink(link, language)
    }

    /**
     * Sends the current location and bbox, which are still empty strings if no location or rect
     * has been observed yet.
     */
    fun hereSearch(query: String): Single<SearchResponse> {
        return hereService.discover(location, bbox, language, query, MAX_RESULTS)
    }

    fun baiduPlaceDetail(uid: String): Single<BaiduPlaceResponse> {
        return baiduService.searchPlaceDetail(uid, 2, CoordinateType.GCJ02.value, "json", baiduCredential)
    }

    /**
     * Subscribe these to the location and map streams; each emission rewrites the state that the
     * request methods read.
     */
    val locationObserver = Consumer<LocationInfo?> { this.currentLocation = it }
    val rectObserver = Consumer<MapView> { this.visibleRect = it.getVisibleRect() }

    companion object {
        private const val MAX_RESULTS = 20
        private const val DEFAULT_LOCATION = "geo:0.0,0.0;cgen=gps"
    }
}
