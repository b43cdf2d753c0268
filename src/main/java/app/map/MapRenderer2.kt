/*
 * Declares the map renderer's interface. It covers setup on the map thread and wiring to a GL
 * surface view and to the annotation, line, overlay and label controllers. It also covers
 * projection, size and settings changes, frame capture, and rectangle queries that return ids as
 * Single results. Rendered types are available both on demand and as pushes through a relay.
 */
package app.map

import android.opengl.GLSurfaceView
import com.garmin.mapengine.AssetLabelsOverlayController
import com.garmin.mapengine.LanviMexOverlayController
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapLineController
import com.garmin.mapengine.MapRenderedType
import com.garmin.mapengine.MapRendererSettings
import com.jakewharton.rxrelay2.PublishRelay
import geo3.GeoRect2
import geo3.MapView
import geo3.PixelSize
import io.reactivex.Single

interface MapRenderer2 {
    fun getTexture(name: String): PixelSize
    fun captureFrame(projection: MapView): MapFrame2
    /**
     * showDebug defaults to false, so a plain call initialises without debug output.
     */
    fun initMapOnMapThread(showDebug: Boolean = false)
    fun setMapEventListener(eventListener: RenderMapModel)
    fun setProjection(mapProjection: MapView)
    /**
     * Six parameters share the MapLineController type, so swapping two of them still compiles;
     * argument order is the only thing that tells them apart.
     */
    fun setViews(
        surfaceView: GLSurfaceView,
        overlayTrackingMapRenderer: MapRenderer3,
        userAnnotationController: MapAnnotationController,
        pickAnnotationController: MapAnnotationController,
        lineController: MapLineController,
        routeLineController: MapLineController,
        pickLineController: MapLineController,
        hiddenLineController: MapLineController,
        drawLineController: MapLineController,
        drawPointsLineController: MapLineController,
        lanviMexOverlayController: LanviMexOverlayController,
        assetLabelOverlayController: AssetLabelsOverlayController
    )
    /**
     * Takes the same MapRenderer3 type that setViews receives as overlayTrackingMapRenderer.
     */
    fun setOverlays(overlayTrackingMapRenderer: MapRenderer3)
    fun resize(width: Int, height: Int)
    fun setShowDebug(showDebug: Boolean)
    /**
     * Rectangle lookups return Single, so results arrive asynchronously, and each set holds
     * distinct ids.
     */
    fun findLineIdsInRect(rect: GeoRect2): Single<Set<Int>>
    fun findTrackingIdsInRect(rect: GeoRect2): Single<Set<Int>>
    val renderedTypesRelay: PublishRelay<@JvmSuppressWildcards List<MapRenderedType>>
    fun destroy()
    fun getRenderedTypes(): List<MapRenderedType>
    fun findLabelIdsInRect(rect: GeoRect2): Single<Set<Int>>
    fun applySettings(settings: MapRendererSettings)
}
