/*
 * Reverse geocodes in two ways. It picks the best map object under a point through the map engine.
 * It also queries the Baidu reverse-geocoding service, which is built once at construction from a
 * fixed root. Every Baidu request carries the app key that the credentials manager gives at call
 * time.
 */
package util

import auth.consumer.BaiduCredentialsManager
import app.map.MapPick
import com.garmin.explore.here.ReverseGeocodingResponse
import com.garmin.mapengine.MapEngine
import geo.search.BaiduFindService.BaiduFindServiceFactory
import geo3.GeoPoint2dDegrees
import geo3.MapView
import geo3.geoDistanceMeters
import geo3.rectCenter
import io.reactivex.Single

class ReverseGeocodingManager(
    baiduServiceFactory: BaiduFindServiceFactory,
    private val baiduCredentialsManager: BaiduCredentialsManager,
    private val mapEngine: MapEngine
) {
    companion object {
        const val cacheSize = 8

        private const val BAIDU_MAP_ROOT_URL = "https://api.map.baidu.com"
        private const val REVERSE_GEOCODE_ZOOM_LEVEL = 12
    }

    private val baiduService = baiduServiceFactory.getImageMap(BAIDU_MAP_ROOT_URL)

    /**
     * Sets the projection's zoom to REVERSE_GEOCODE_ZOOM_LEVEL before picking, and that zoom stays
     * on the projection afterwards. Objects are sorted by reverseGeocodingPriority ascending, with
     * ties broken by the distance from mapPoint to rectCenter of each mbr. For example, priority 1
     * at 200 m, priority 1 at 500 m and priority 0 at 900 m give the priority 0 object. A null or
     * empty pick makes first() throw NoSuchElementException.
     */
    fun getClosestMapPick(projection: MapView, mapPoint: GeoPoint2dDegrees): MapPick =
        with(projection) {
            setZoomLevel(REVERSE_GEOCODE_ZOOM_LEVEL)

            mapEngine.blockingPick(projection.toPixelPoint(mapPoint), projection = projection)
                ?.objects.orEmpty()
                .sortedWith(
                    compareBy(
                        { it.reverseGeocodingPriority },
                        { rectCenter(it.mbr).geoDistanceMeters(mapPoint) }
                    )
                )
                .first()
        }

    fun getAccessToken() = baiduCredentialsManager.getAppKey()

    /**
     * Passes the arguments to the service in the same order and appends the app key, which is read
     * again on each call.
     */
    fun reverseGeocode(
        coordinate: String,
        appCoordinateType: String,
        apiFormate: String
    ): Single<ReverseGeocodingResponse> {
        return baiduService.reverseGeocode(coordinate, appCoordinateType, apiFormate, getAccessToken())
    }
}
