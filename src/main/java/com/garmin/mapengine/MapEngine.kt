package com.garmin.mapengine

import android.opengl.GLSurfaceView
import app.map.MapConnectionType
import app.map.MapPickResult
import app.map.MapRenderer3
import app.map.ProjectionHolder
import geo3.GeoPoint2dDegrees
import geo3.MapView
import geo3.PixelOffset
import geomath.GeoCoordinateSystem
import com.jakewharton.rxrelay2.BehaviorRelay
import measure.Distance
import optional.MaybeValue
import io.reactivex.Observable
import io.reactivex.Single

interface MapEngine {
    
    /**
     * Values are wrapped in MaybeValue, so an absent value can be told apart from NONE.
     */
    fun mapDataRegionChanges(): Observable<MaybeValue<MapDataRegion>>
    
    /**
     * Gets the current model of the camera along with the map projection.
     */
    fun projectionChanges(): BehaviorRelay<MapView>
    
    /**
     * Provides the native map engine.
     */
    fun getNativeEngine(): com.garmin.nativemapengine.MapEngine

    fun getMapDataRegion(): MapDataRegion

    fun setCoordinateSystem(newCoordinateSystem: GeoCoordinateSystem)

    suspend fun awaitReady()
    fun coordinateSystemChanges(): Observable<GeoCoordinateSystem>
    fun getCoordinateSystem(): GeoCoordinateSystem

    suspend fun matchPoints(points: List<GeoPoint2dDegrees>): Pair<List<GeoPoint2dDegrees?>, List<Distance?>>

    /**
     * Registers a map change listener. The listener is a lambda expression that takes a list
     * of changes, represented as [String] types.
     *
     * @param listener The listener to be called when map changes occur.
     */
    fun addMapChangeListener(listener: (List<String>) -> Unit)

    /**
     * Loads map files from the specified list of file paths. The listener is a lambda
     * expression that takes a list of [String] types.
     *
     * @param filesList The list of file paths to load.
     * @param listener The listener to be called when the loading is finished.
     */
    fun loadMapFiles(filesList: List<String>, listener: (List<String>) -> Unit)

    /**
     * Unloads the map files, runs [block] while none is loaded (e.g. to write map files), then
     * loads them again.
     */
    fun unloadMaps(block: () -> Unit)

    /**
     * Loads the map files again, as they are now on storage, and runs [block] once they are.
     */
    fun reloadMaps(block: () -> Unit)

    /**
     * Registers a map source listener. The listener is a lambda expression that takes a list
     * of changes, represented as [String] types.
     *
     * @param listener The listener to be called when the map source changes.
     */
    fun addMapSourceListener(listener: (List<String>) -> Unit)

    /**
     * Sets the map regulatory regime.
     */
    fun setRegulatoryRegime2(regime: MapRegulatoryRegime)

    suspend fun applyConnectionGroup(
        selectedMapConnectionGroupType: MapConnectionType,
        isForMapSnapshots: Boolean,
    )

    fun routeCalculationStatusChanges(): Observable<MapRouteCalculationStatus>

    /**
     * The tolerance parameter defaults to 30. Because projection comes after a defaulted
     * parameter, a caller that skips tolerance must pass projection by name.
     */
    fun pick(
        screenPoint: PixelOffset,
        tolerance: Int = 30,
        projection: MapView,
    ): Single<MapPickResult?>

    /**
     * This takes the same parameters and default as pick, but returns the result directly instead
     * of through Single.
     */
    fun blockingPick(
        screenPoint: PixelOffset,
        tolerance: Int = 30,
        projection: MapView,
    ): MapPickResult?

    /**
     * Projects a point into the current map projection.
     */
    fun projectPoint(point: GeoPoint2dDegrees): GeoPoint2dDegrees?

    /**
     * Creates a [MapRenderer3] for the given surface view.
     */
    fun createSurfaceRenderer(surfaceView: GLSurfaceView): MapRenderer3
    fun getViewController(): ProjectionHolder
    fun setSuspended(suspended: Boolean)

    fun resume()
    fun pause()

    fun dispose()

    /**
     * Adds a feature table overlay to the map
     */
    fun addFeatureTable(featureTable: FeatureTable)

    enum class MapRouteCalculationStatus {
        Finished,
        InProgress,
    }
}
