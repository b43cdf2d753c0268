package app.map

import com.garmin.mapengine.AssetLabelsOverlayController
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapLineController

/**
 * Provides the map tab's overlay controllers and the id table of the realtime asset lines; each call makes a new
 * instance, which the injection keeps once per map scope.
 */
object MapControllers {
    @JvmStatic
    fun createAnnotationController(mapSource: RegionSettingsSource): MapAnnotationController =
        MapAnnotationController(mapSource)

    @JvmStatic
    fun createCalloutController(mapSource: RegionSettingsSource): MapAnnotationController =
        MapAnnotationController(mapSource)

    @JvmStatic
    fun createBorderLineController(mapSource: RegionSettingsSource): MapLineController = MapLineController(mapSource)

    @JvmStatic
    fun createGridLineController(mapSource: RegionSettingsSource): MapLineController = MapLineController(mapSource)

    @JvmStatic
    fun createMeasureLineController(mapSource: RegionSettingsSource): MapLineController = MapLineController(mapSource)

    @JvmStatic
    fun createAssetLabelsController(): AssetLabelsOverlayController = AssetLabelsOverlayController()

    @JvmStatic
    fun createUnlimitedBuffer(): IdTable<RealtimeLineKey> = IdTable()
}
