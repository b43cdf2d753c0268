/*
 * Connects a map page running in a WebView with native code. Companion helpers format javascript:
 * URLs that call the page's functions for device properties, centring, zooming to a rectangle and
 * orientation, always with Locale.US so decimals use a dot. The page calls back through the
 * @JavascriptInterface methods with JSON strings. These are parsed into MapCenterWithZoom or
 * GeoRect2 values and forwarded to the listener given to setObserver. The listener is held weakly,
 * so nothing is delivered before it is set or after it is collected.
 */
package app.map.download

import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.webkit.JavascriptInterface
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geomath.GeoCoordinateSystem
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import ui.map.download.MapCenterWithZoom

class MapWebInterface {
	companion object {
		/**
		 * Only the screen density in dpi varies; button sizes, distances and margins for both
		 * orientations are fixed in the script.
		 */
		fun deviceSettingsScript(display: Display): String {
			val metrics = DisplayMetrics()
			display.getMetrics(metrics)

			return String.format(
				Locale.US,
				"javascript:setDeviceProperties({ screenDensity: %1\$d, portraitButtons: { width: 60, height: 60, distance: 20, " + "rightMargin: 20, location: \"center\" }, landscapeButtons: { width: 40, height: 40, distance: 20," + " rightMargin: 20, location: \"center\" }})",
				metrics.densityDpi
			)
		}
		/**
		 * The positional indices put longitude first: latitude 47.5, longitude 8.2 and zoom 12
		 * give CenterMapByCoords(8.200000, 47.500000, 12.000000).
		 */
		fun centerMapScript(mapCenterWithZoom: MapCenterWithZoom): String = String.format(
			Locale.US,
			"javascript:CenterMapByCoords(%2\$f, %1\$f, %3\$f);",
			mapCenterWithZoom.latitude,
			mapCenterWithZoom.longitude,
			mapCenterWithZoom.zoom
		)
		fun zoomToExtentScript(mbr: GeoRect2): String {
			val topLeftLatDegrees = mbr.topLeft.latitudeDegrees
			var topLeftLongDegrees = mbr.topLeft.longitudeDegrees
			val bottomRightLatDegrees = mbr.bottomRight.latitudeDegrees
			val bottomRightLongDegrees = mbr.bottomRight.longitudeDegrees
			if (topLeftLongDegrees >= 180.0) {
				// Shift longitudes at or past 180 into the negative range
				topLeftLongDegrees -= 360.0
			}
			// Bounds take west, south, east, north in that order; a top-left longitude of 190 is
			// passed as -170, while the bottom-right longitude is passed unchanged.
			return String.format(
				Locale.US,
				"javascript:var bounds = new OpenLayers.Bounds(%1\$f, %2\$f, %3\$f, %4\$f);" +
						"bounds.transform(latLonProjection, webMercatorProjection);" +
						"map.zoomToExtent(bounds);", topLeftLongDegrees, bottomRightLatDegrees, bottomRightLongDegrees,
				topLeftLatDegrees
			)
		}
		fun orientationScript(configuration: Configuration, view: View): String {
			val orientation = if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				"landscape"
			} else {
				"portrait"
			}
			// Height is passed before width.
			return String.format(
				Locale.US,
				"javascript:setScreenOrientation(\"%1\$s\", %2\$d, %3\$d)",
				orientation,
				view.height,
				view.width
			)
		}
		@Throws(JSONException::class)
		private fun parseCenterWithZoomJson(json: String): MapCenterWithZoom {
			val tokener = JSONTokener(json)
			val value = tokener.nextValue()
			val jsonObject = value as JSONObject
			return MapCenterWithZoom(
				jsonObject.getString("lat").toDouble(),
				jsonObject.getString("lon").toDouble(),
				jsonObject.getString("zoom").toDouble()
			)
		}
		/**
		 * North and west form the top-left corner and south and east the bottom-right, both in
		 * WGS84.
		 */
		@Throws(JSONException::class)
		private fun parseMbrJson(json: String): GeoRect2 {
			val tokener = JSONTokener(json)
			val value = tokener.nextValue()
			val jsonObject = value as JSONObject
			val north = jsonObject.getString("north").toDouble()
			val south = jsonObject.getString("south").toDouble()
			val east = jsonObject.getString("east").toDouble()
			val west = jsonObject.getString("west").toDouble()
			return GeoRect2(
				GeoPoint2dDegrees(north, west, GeoCoordinateSystem.WGS84),
				GeoPoint2dDegrees(south, east, GeoCoordinateSystem.WGS84)
			)
		}
	}
	/**
	 * Empty until setObserver is called, so callbacks that arrive earlier are dropped.
	 */
	private var observerRef = WeakReference<MapWebListener>(null)
	@JavascriptInterface
	@Throws(JSONException::class)
	fun onMapTouchedWithCurrentCenterAndZoom(json: String?) {
		if (json == null) {
			return
		}
		try {
			val (latitude, longitude, zoom) = parseCenterWithZoomJson(json)
			val observer = observerRef.get()
			observer?.onCenterWithZoomChanged(MapCenterWithZoom(latitude, longitude, zoom))
		} catch (ex: IOException) {
			ex.printStackTrace()
		}
	}

	@JavascriptInterface
	fun onMapTouchedWithCurrentMbr(json: String?) {
		if (json == null) {
			return
		}
		try {
			val observer = observerRef.get()
			observer?.onMbrChanged(parseMbrJson(json))
		} catch (ex: JSONException) {
			Logger2.d(ex)
		}
	}

	@JavascriptInterface
	fun onNextClickedWithCurrentMbr(json: String?) {
		if (json == null) {
			return
		}
		// A parse failure is only logged; the listener is still told about the click, with a null
		// rectangle.
		var bbox: GeoRect2? = null
		try {
			bbox = parseMbrJson(json)
		} catch (ex: JSONException) {
			Logger2.d(ex)
		}
		observerRef.get()?.onNextClicked(bbox)
	}

	fun setObserver(observer: MapWebListener) {
		observerRef = WeakReference(observer)
	}

	@JavascriptInterface
	fun onWindowLoaded() = observerRef.get()?.onMapReady()

	interface MapWebListener {
		fun onMapReady()
		fun onCenterWithZoomChanged(centerWithZoom: MapCenterWithZoom)
		fun onMbrChanged(mbr: GeoRect2)
		fun onNextClicked(bbox: GeoRect2?)
	}
}
