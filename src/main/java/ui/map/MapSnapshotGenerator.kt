/*
 * Makes map pictures with an off-screen map layer: each public drawing call finds a map view and
 * screen bounds that frame the items, render sizes the layer, sets its projection and captures one
 * frame, and the pixels become an ARGB bitmap. initializeMapEngine makes the layer lazily, and
 * every call shares it until release destroys it; a later render makes a new one. Pictures go to
 * the app's private snapshot directory or the device's Pictures/Explore folder, or back to the
 * caller unsaved.
 */
package ui.map

import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import app.details.MapInsets
import app.map.MapEngineLayerFactory
import app.map.MapRenderer2
import app.map.RegionSettingsSource
import app.map2.MapLineObserverFactory
import app.map2.MapSnapshotGeneratorMeasurement
import app.units.UnitPreferences
import com.garmin.mapengine.AssetLabelsOverlayController
import com.garmin.mapengine.LanviMexOverlayController
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapEngine
import com.garmin.mapengine.MapLineController
import com.garmin.mapengine.MapRenderedType
import com.synenex.map_snapshots_database.RenderResult
import com.synenex.map_snapshots_database.SnapshotType
import geo3.GeoRect2
import geo3.MapView
import geo3.MapViewFactory
import geo3.Rect2
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.collection.collectionitems.CollectionItemProvider

/**
 * Renders the map under a collection's (or an activity's) items off screen and keeps the picture as
 * snapshots/<uuid>.png in the app's files, where the saved lists show it. The tester calls keep a
 * measurement of each picture they make.
 */
class MapSnapshotGenerator(
    private val engine: MapEngine,
    annotationController: MapAnnotationController,
    activeAnnotationController: MapAnnotationController,
    mapLineController: MapLineController,
    fullResolutionLineController: MapLineController,
    activeTrackController: MapLineController,
    activeRouteController: MapLineController,
    recordingController: MapLineController,
    navigationController: MapLineController,
    lanviMexController: LanviMexOverlayController,
    assetLabelsController: AssetLabelsOverlayController,
    private val mapEngineMapFactory: MapEngineLayerFactory,
    private val context: Context,
    unitSettingsRepository: UnitPreferences,
    lineObserverFactory: MapLineObserverFactory,
    annotationObserver: MapAnnotationObserver,
    mapLines: MapLines,
    mapWaypoints: MapWaypoints,
    private val collectionItemProvider: CollectionItemProvider,
    mapEnginePreferences: RegionSettingsSource,
    detailsMapViewInsets: MapInsets,
    mapProjectionFactory: MapViewFactory,
) {
    /**
     * Null until the first initializeMapEngine and again after release.
     */
    private var layer: MapRenderer2? = null
    /**
     * Only saveCollectionSnapshotToGallery adds to it; getCollectionSnapshots reads it as a copy
     * and clearCollectionSnapshots empties it.
     */
    private val measurements = mutableListOf<MapSnapshotGeneratorMeasurement>()

    /**
     * captureMillis is how long captureFrame took, without the bitmap conversion.
     */
    private class Snapshot(val bitmap: Bitmap, val result: RenderResult, val captureMillis: Long)

    /**
     * Calling it while a layer exists does nothing, so render can call it before every draw.
     */
    fun initializeMapEngine() {
        if (layer == null) {
            layer = mapEngineMapFactory.createLayer(engine).apply { initMapOnMapThread() }
        }
    }

    fun release() {
        layer?.destroy()
        layer = null
    }

    /**
     * Draws the snapshot of [uuid] and stores it; null when there is nothing to frame (a collection
     * without [collectionGeoRect], an activity without a line) or nothing was drawn.
     */
    suspend fun saveCollectionSnapshot(uuid: UUID, snapshotType: SnapshotType, collectionGeoRect: GeoRect2?): RenderResult? {
        // A collection is framed by the rectangle it is given, an activity by its line looked up
        // through the uuid; when either path gives null the call ends before anything is drawn.
        val projection = when (snapshotType) {
            SnapshotType.COLLECTION -> collectionGeoRect?.let { collectionItemProvider.getMbrMapProjection(it) }
            SnapshotType.ACTIVITY -> collectionItemProvider.getActivityMapProjection(uuid)
        } ?: return null
        val snapshot = render(projection.first, projection.second) ?: return null
        // Written on the IO dispatcher; writeBytes replaces any earlier snapshot with the same
        // uuid, and getDir makes the directory when it is missing.
        withContext(Dispatchers.IO) {
            File(ContextWrapper(context).getDir("snapshots", Context.MODE_PRIVATE), "$uuid.png")
                .writeBytes(snapshot.bitmap.toPng())
        }
        return snapshot.result
    }

    /**
     * Draws the collection's snapshot into the device's pictures and keeps how long each step took.
     */
    suspend fun saveCollectionSnapshotToGallery(uuid: UUID) {
        // Timestamps mark the phases: e.g. start 0, projectionStart 40, renderStart 55, render
        // done at 300 and write done at 380 give projectionTine 15, renderTime 245 and totalTime
        // 380; the 40 ms spent finding the rectangle shows only in totalTime.
        val start = System.currentTimeMillis()
        val rect = collectionItemProvider.getCollectionItemsMbrSuspend(uuid) ?: return
        val projectionStart = System.currentTimeMillis()
        val (view, screenBounds) = collectionItemProvider.getMbrMapProjection(rect)
        val renderStart = System.currentTimeMillis()
        val snapshot = render(view, screenBounds) ?: return
        val renderTime = System.currentTimeMillis() - renderStart
        // A collection without a stored name has its picture named by the uuid.
        val name = collectionItemProvider.getCollectionName(uuid) ?: uuid.toString()
        val png = snapshot.bitmap.toPng()
        withContext(Dispatchers.IO) { writeToPictures("$name.png", png) }
        measurements += MapSnapshotGeneratorMeasurement(
            collectionName = name,
            totalTime = System.currentTimeMillis() - start,
            renderTime = renderTime,
            getRenderTime = snapshot.captureMillis,
            projectionTine = renderStart - projectionStart,
            size = png.size.toLong()
        )
    }

    /**
     * A copy, so later measurements do not change a list already handed out.
     */
    fun getCollectionSnapshots(): List<MapSnapshotGeneratorMeasurement> = measurements.toList()

    fun clearCollectionSnapshots() {
        measurements.clear()
    }

    /**
     * Draws the snapshot of the collection [collectionId] without keeping it; null when the collection
     * has no items to frame.
     */
    suspend fun getCollectionMapSnapshot(collectionId: UUID, collectionName: String): Bitmap? {
        val rect = collectionItemProvider.getCollectionItemsMbrSuspend(collectionId) ?: return null
        val (view, screenBounds) = collectionItemProvider.getMbrMapProjection(rect)
        return render(view, screenBounds)?.bitmap
    }

    private suspend fun render(view: MapView, screenBounds: Rect2): Snapshot? {
        // Makes the layer if needed and waits through awaitReady before the layer is touched.
        initializeMapEngine()
        engine.awaitReady()
        // Read once into a local so the steps below all use one layer; a release between the calls
        // leaves it null, and then nothing is drawn.
        val layer = layer ?: return null
        // The layer takes the size of the screen bounds, so the picture has those pixel
        // dimensions.
        layer.resize(screenBounds.width, screenBounds.height)
        layer.setProjection(view)
        val captureStart = System.currentTimeMillis()
        val frame = layer.captureFrame(view)
        val captureMillis = System.currentTimeMillis() - captureStart
        // Bitmap.createBitmap needs at least width × height colours; e.g. a 200 × 100 frame must
        // carry 20000 values, so a short or empty frame gives null instead of an exception.
        if (frame.width <= 0 || frame.height <= 0 || frame.data.size < frame.width * frame.height) return null
        val bitmap = Bitmap.createBitmap(frame.data.toIntArray(), frame.width, frame.height, Bitmap.Config.ARGB_8888)
        return Snapshot(bitmap, renderResultOf(layer.getRenderedTypes()), captureMillis)
    }

    /**
     * Topo wins when both kinds of map were drawn; when neither was, the result is NONE.
     */
    private fun renderResultOf(types: List<MapRenderedType>): RenderResult = when {
        MapRenderedType.TOPO_MAP in types -> RenderResult.TOPO_ACTIVE
        MapRenderedType.BASE_MAP in types -> RenderResult.BASE_MAP
        else -> RenderResult.NONE
    }

    /**
     * PNG is lossless, so the quality of 100 is ignored.
     */
    private fun Bitmap.toPng(): ByteArray =
        ByteArrayOutputStream().also { compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    /**
     * The image is added through MediaStore under Pictures/Explore; if insert returns null,
     * nothing is written.
     */
    private fun writeToPictures(name: String, png: ByteArray) {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}${File.separator}Explore")
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        resolver.openOutputStream(uri)?.use { it.write(png) }
    }
}
