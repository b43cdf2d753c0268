/*
 * Gathers what a map needs from the device: file paths from the map file manager, the memory
 * class, display metrics, and a tile cache size. getTileCacheSize combines the memory class, the
 * screen area and the render settings, and reads all of them again on each call.
 */
package app.map

import android.app.ActivityManager
import android.content.res.AssetManager
import android.content.res.Resources

import com.garmin.mapengine.FeatureTable
import com.garmin.mapengine.MapFilesManager

import geo3.Rect2
import geo3.area

import kotlin.math.roundToInt
import timber.log.Timber

/**
 * A wrapper class containing the runtime environment specific information for configuring a map.
 */
class MapDeviceInfo(
	private val mapDirectoryManager: MapFilesManager,
	private val activityManager: ActivityManager,
	private val resources: Resources,
	val assetManager: AssetManager,
	private val mapTileCacheMemoryUsageProvider: RenderSettings,
) {

	fun getFeatureTablePath(featureTable: FeatureTable): String? {
		return mapDirectoryManager.getFeatureTablePath(featureTable)
	}

	fun getMapDataPath(): String {
		return mapDirectoryManager.codeInfoFilePath
	}

	/**
	 * The paths the native engine is created with: the map data (the feature code info) and a cache
	 * directory in the temporary map storage (empty when there is no storage).
	 */
	fun getEngineParams(): EngineParams =
		EngineParams(getMapDataPath(), mapDirectoryManager.getTempSubdirectory("cache")?.path.orEmpty())

	class EngineParams(private val dataPath: String, private val cachePath: String) {
		fun getDataPath(): String = dataPath

		fun getCachePath(): String = cachePath
	}

	fun listMapFiles(): List<String> {
		return mapDirectoryManager.getMapDirectories()
	}

	fun getMemoryClass(): Int = try {
		activityManager.memoryClass
	} catch (e: Exception) {
		Timber.e(e)
		// When reading the memory class throws, the error is logged and 16 is used instead.
		16
	}

	data class MapDisplayMetrics(
		val physicalDpi: Float,
		val logicalDpi: Float,
		val dpiRatio: Float,
		val screenBounds: Rect2,
	)

	fun getScreenMetrics(): MapDisplayMetrics {
		val dm = resources.displayMetrics
		val physicalDpi = dm.xdpi
		val dpiRatio = dm.density
		/**
		 * Physical dpi divided by density: 320 xdpi at density 2.0 gives 160.
		 */
		val logicalDpi = physicalDpi / dpiRatio
		val screenBounds = Rect2(dm.widthPixels, dm.heightPixels)
		return MapDisplayMetrics(
			physicalDpi = physicalDpi,
			logicalDpi = logicalDpi,
			dpiRatio = dpiRatio,
			screenBounds = screenBounds
		)
	}

	/**
	 * The result is in bytes: a megabyte figure times 1048576. Example: memory 256, minScale 0.1,
	 * baseSize 4, a screen area of 2,073,600 pixels and maxScale 8 give 25.6 + 8.2944 + 8 =
	 * 41.8944, which becomes about 43,929,462 bytes.
	 */
	fun getTileCacheSize(): Int {
		val memory = getMemoryClass()
		val tmcmup = mapTileCacheMemoryUsageProvider
		val scaledMemory =
			(memory * tmcmup.minScale + tmcmup.baseSize * getScreenMetrics().screenBounds.area / 1000000.0 + tmcmup.maxScale)
		return (1048576 * scaledMemory).roundToInt()
	}

	companion object
}
