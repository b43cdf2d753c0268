/*
 * Drives the native map renderer on a GLSurfaceView's render thread and exposes it through the
 * app's renderer interface. setViews wires the overlay controllers into an inner RenderCallback
 * and hands it to a MapRenderer3. That callback's onSurfaceCreated builds the native renderer and
 * the overlays, and it draws every frame. Each frame builds a projection from the current
 * RenderMapModel, applies pending settings, lets each controller sync its overlay, then renders
 * under a non-blocking read lock on the map files. It publishes the rendered types to a relay.
 * Hit-test queries are queued onto the GL thread and merged with RxJava zip. setOverlays tears the
 * wiring down again.
 */
package app.map

import android.opengl.GLSurfaceView
import com.garmin.mapengine.AssetLabelsOverlayController
import com.garmin.mapengine.LanviMexOverlayController
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapEngine
import com.garmin.mapengine.MapLineController
import com.garmin.mapengine.MapRenderedType
import com.garmin.mapengine.MapRendererSettings
import com.garmin.nativemapengine.DevPoint
import com.garmin.nativemapengine.DevRect
import app.map.MapFrame
import com.garmin.nativemapengine.MapProjection
import com.garmin.nativemapengine.MapRenderer
import com.garmin.nativemapengine.MapRendererNeedsRedrawCallback
import com.jakewharton.rxrelay2.PublishRelay
import geo3.GeoRect2
import geo3.MapView
import geo3.PixelSize
import geomath.GeoCoordinateSystem
import java.lang.ref.WeakReference
import mapcore.createMapProjection
import io.reactivex.Single

internal class MapRenderController(
    private val mapEngine: MapEngine,
    private val runtimeConfig: MapDeviceInfo,
    private val overlayFactory: MapOverlay.OverlayFactory,
    private val mapFilesLock: LockedTimestamp,
) : MapRenderer2, MapRefreshable {

    /**
     * Inclusive pixel bounds of the surface, set on resize; null until the first size is known, in
     * which case frames keep the projection's own display bounds.
     */
    private var viewRect: DevRect? = null

    /**
     * Written by applySettings on any thread and read on the render thread; volatile so the render
     * thread sees the latest value.
     */
    @Volatile
    private var rendererSettings: MapRendererSettings? = null
    /**
     * Set by applySettings and cleared by applyRendererSettings once the settings reach the native
     * renderer; each frame checks it before drawing.
     */
    @Volatile
    private var settingsChanged = false
    /**
     * Replaced with a fresh holder by every initMapOnMapThread, so a new renderer starts with a
     * null stamp; a frame drawn before the first init throws on this lateinit.
     */
    private lateinit var mapFilesStamp: LockedTimestamp.ValueHolder
    /**
     * Set by setViews and cleared by setOverlays; getRenderedTypes and captureFrame return empty
     * results while it is null.
     */
    private var renderCallback: RenderCallback? = null
    private var glView: GLSurfaceView? = null
    lateinit var annotationOverlay: MapOverlay.AnnotationOverlay
    lateinit var activeAnnotationOverlay: MapOverlay.AnnotationOverlay
    lateinit var routeLines: MapOverlay.LineOverlay
    lateinit var trackLines: MapOverlay.LineOverlay
    lateinit var waypointLines: MapOverlay.LineOverlay
    lateinit var recordingLines: MapOverlay.LineOverlay
    lateinit var activeActivityLines: MapOverlay.LineOverlay
    lateinit var navigationLines: MapOverlay.LineOverlay
    lateinit var overlayLines: MapOverlay.LineOverlay
    lateinit var assetLabelsOverlay: MapOverlay.AssetLabelsOverlay
    /**
     * The route overlay's editor from initOverlays; findLabelIdsInRect queries it directly instead
     * of calling beginEdit.
     */
    var lastAnnotationOverlay: MapOverlay.LineOverlay.LineEditor? = null
        private set
    /**
     * Read from the engine on every access rather than cached.
     */
    private val coordinateSystem: GeoCoordinateSystem
        get() = mapEngine.getCoordinateSystem()

    /**
     * Null until initMapOnMapThread runs; the add*Overlay helpers and the frame path dereference
     * it with !!.
     */
    private var renderer: MapRenderer? = null

    private var renderModel: RenderMapModel = RenderMapModel()

    /**
     * Animations need a frame every vsync, so the view renders continuously. Otherwise it goes
     * back to on-demand mode with one explicit request, so that the new model is still drawn. A
     * non-null projection is also pushed to the engine's projection stream.
     */
    override fun setMapEventListener(renderMapModel: RenderMapModel) {
        renderModel = renderMapModel
        if (renderMapModel.hasCurrentAnimation) {
            glView?.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        } else {
            glView?.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
            glView?.requestRender()
        }
        renderMapModel.projection?.let { mapEngine.projectionChanges().accept(it) }
    }

    /**
     * The projection takes the place of the model's; it is handed to the engine and drawn with the
     * next frame.
     */
    override fun setProjection(mapProjection: MapView) {
        setMapEventListener(renderModel.copy(projection = mapProjection))
    }

    /**
     * Renders synchronously on the calling thread through renderCompletion, and turns the returned
     * bit mask into types. It yields an empty list when there is no model projection, no
     * projection can be built for the coordinate system, or no callback is attached.
     */
    override fun getRenderedTypes(): List<MapRenderedType> {
        val projection = renderModel.projection
        if (projection != null) {
            val mapProjection = projection.createMapProjection(coordinateSystem)
            if (mapProjection != null) {
                return renderCallback?.let { callback ->
                    val renderedMapsMask = callback.renderCompletion(mapProjection)
                    fromRenderedMapsMask(renderedMapsMask)
                } ?: emptyList()
            }
        }
        return emptyList()
    }

    /**
     * Each successful frame pushes its types here; a PublishRelay replays nothing, so subscribers
     * see only frames drawn after they subscribe.
     */
    override val renderedTypesRelay = PublishRelay.create<List<MapRenderedType>>()

    /**
     * Native render hooks that the GL thread calls; holds the overlay controllers that setViews
     * passed in and syncs them into the overlays each frame.
     */
    private inner class RenderCallback(
        private val annotationController: MapAnnotationController,
        private val activeAnnotationController: MapAnnotationController,
        private val lineController: MapLineController,
        private val lineFullResController: MapLineController,
        private val activeTrackController: MapLineController,
        private val activeRouteController: MapLineController,
        private val recordingController: MapLineController,
        private val navigationController: MapLineController,
        private val lanviMexController: LanviMexOverlayController,
        private val assetLabelsController: AssetLabelsOverlayController
    ) : com.garmin.nativemapengine.MapRenderer2 {

        // The renderer is created first because initOverlays registers every overlay with it
        // through renderer!!.
        override fun onSurfaceCreated() {
            initMapOnMapThread()
            initOverlays()
        }

        // Bounds are inclusive, so a 1080x1920 surface gives (0,0)-(1079,1919); a redraw is
        // requested so the new size is drawn.
        override fun onSurfaceChanged(width: Int, height: Int) {
            viewRect = DevRect(DevPoint(0, 0), DevPoint(width - 1, height - 1))
            this@MapRenderController.refresh()
        }

        // An explicit projection wins; otherwise one is built from the model, and with neither the
        // frame draws nothing and returns 0.
        override fun drawFrame(mapProjection: MapProjection?): Int {
            val projection = mapProjection ?: renderModel.projection?.let {
                it.createMapProjection(coordinateSystem)
            }
            if (projection != null) {
                // Pending settings are applied before rendering so this frame already uses them.
                if (settingsChanged) {
                    applyRendererSettings()
                }
                viewRect?.let { rect ->
                    projection.setDisplayBounds(rect)
                }

                annotationController.doMapThreadWork(
                    annotationOverlay,
                    coordinateSystem
                )
                activeAnnotationController.doMapThreadWork(
                    activeAnnotationOverlay,
                    coordinateSystem
                )
                lineController.doMapThreadWork(
                    routeLines,
                    coordinateSystem
                )
                lineFullResController.doMapThreadWork(
                    trackLines,
                    coordinateSystem
                )
                activeTrackController.doMapThreadWork(
                    recordingLines,
                    coordinateSystem
                )
                activeRouteController.doMapThreadWork(
                    waypointLines,
                    coordinateSystem
                )
                recordingController.doMapThreadWork(
                    activeActivityLines,
                    coordinateSystem
                )
                navigationController.doMapThreadWork(
                    navigationLines,
                    coordinateSystem
                )
                lanviMexController.doMapThreadWork(
                    overlayLines,
                    coordinateSystem
                )
                lanviMexController.doMapThreadWork(
                    annotationOverlay,
                    coordinateSystem
                )
                assetLabelsController.doMapThreadWork(
                    assetLabelsOverlay,
                    coordinateSystem
                )

                // Stays null when the read lock is not free.
                var renderedTypes: Int? = null
                val stamp = mapFilesStamp
                val rLock = mapFilesLock.lock.readLock()
                // tryLock never blocks the render thread while map files are being replaced under
                // the write lock; the frame is skipped instead.
                if (rLock.tryLock()) {
                    try {
                        // Keeps the holder's stamp equal to the lock's timestamp at the time of
                        // drawing.
                        if (stamp.value == null || stamp.value != mapFilesLock.timestamp) {
                            stamp.value = mapFilesLock.timestamp
                        }
                        renderedTypes = renderer!!.render(projection)
                    } finally {
                        rLock.unlock()
                    }
                }

                if (renderedTypes == null) {
                    // The map files are being updated, request drawing a new frame
                    glView?.requestRender()
                } else {
                    renderedTypesRelay.accept(
                        fromRenderedMapsMask(renderedTypes)
                    )
                }
                // A skipped frame reports 0 rendered types.
                return renderedTypes ?: 0
            }
            return 0
        }

        // Same pipeline as drawFrame, but it calls the renderer's renderCompletion. It returns the
        // mask, or 0 when there is no projection or the map files are locked, and it also
        // publishes to the relay.
        fun renderCompletion(mapProjection: MapProjection?): Int {
            val projection = mapProjection ?: renderModel.projection?.let {
                it.createMapProjection(coordinateSystem)
            }

            if (projection != null) {
                if (settingsChanged) {
                    applyRendererSettings()
                }
                viewRect?.let { rect ->
                    projection.setDisplayBounds(rect)
                }
                annotationController.doMapThreadWork(
                    annotationOverlay,
                    coordinateSystem
                )
                activeAnnotationController.doMapThreadWork(
                    activeAnnotationOverlay,
                    coordinateSystem
                )
                lineController.doMapThreadWork(
                    routeLines,
                    coordinateSystem
                )
                lineFullResController.doMapThreadWork(
                    trackLines,
                    coordinateSystem
                )
                activeTrackController.doMapThreadWork(
                    recordingLines,
                    coordinateSystem
                )
                activeRouteController.doMapThreadWork(
                    waypointLines,
                    coordinateSystem
                )
                recordingController.doMapThreadWork(
                    activeActivityLines,
                    coordinateSystem
                )
                navigationController.doMapThreadWork(
                    navigationLines,
                    coordinateSystem
                )
                lanviMexController.doMapThreadWork(
                    overlayLines,
                    coordinateSystem
                )
                lanviMexController.doMapThreadWork(
                    annotationOverlay,
                    coordinateSystem
                )
                assetLabelsController.doMapThreadWork(
                    assetLabelsOverlay,
                    coordinateSystem
                )

                var renderedTypes: Int? = null
                val stamp = mapFilesStamp
                val rLock = mapFilesLock.lock.readLock()
                // As in drawFrame, a busy lock skips the render and schedules another frame rather
                // than waiting.
                if (rLock.tryLock()) {
                    try {
                        if (stamp.value == null || stamp.value != mapFilesLock.timestamp) {
                            stamp.value = mapFilesLock.timestamp
                        }
                        renderedTypes = renderer!!.renderCompletion(projection)
                    } finally {
                        rLock.unlock()
                    }
                }

                if (renderedTypes == null) {
                    // The map files are being updated, request drawing a new frame
                    glView?.requestRender()
                } else {
                    renderedTypesRelay.accept(
                        fromRenderedMapsMask(renderedTypes)
                    )
                }

                return renderedTypes ?: 0
            }

            return 0
        }

        // Clears the renderRequester that setViews set on each controller, so those controllers no
        // longer hold this controller.
        fun detachOverlays() {
            annotationController.renderRequester = null
            activeAnnotationController.renderRequester = null
            lineFullResController.renderRequester = null
            lineController.renderRequester = null
            activeTrackController.renderRequester = null
            activeRouteController.renderRequester = null
            recordingController.renderRequester = null
            navigationController.renderRequester = null
            assetLabelsController.renderRequester = null

            annotationController.renderRequester = null
            lineController.renderRequester = null
            activeTrackController.renderRequester = null
            activeRouteController.renderRequester = null
            recordingController.renderRequester = null
            navigationController.renderRequester = null
            lanviMexController.renderRequester = null
            assetLabelsController.renderRequester = null
        }

        // Last image produced by the native renderer, or null before a renderer exists.
        val renderedMapImage: MapFrame?
            get() = this@MapRenderController.renderer?.renderedMapImage
    }

    /**
     * The cast throws ClassCastException if the factory returns any other AnnotationOverlay
     * implementation; renderer must already exist.
     */
    private fun addAnnotationOverlay(annotationOverlay: MapOverlay.AnnotationOverlay) {
        renderer!!.addAnnotationOverlay(
            (annotationOverlay as NativeAnnotationOverlay).getOverlay()
        )
    }

    private fun addAssetLabelsOverlay(assetLabelsOverlay: MapOverlay.AssetLabelsOverlay) {
        renderer!!.addAssetLabelsOverlay(
            (assetLabelsOverlay as NativeAssetLabelsOverlay).getOverlay()
        )
    }

    /**
     * Only LineOverlayAdapter instances are accepted; their native overlay is what the renderer
     * draws.
     */
    private fun addLineOverlay(lineOverlay: MapOverlay.LineOverlay) {
        renderer!!.addLineOverlay((lineOverlay as LineOverlayAdapter).nativeOverlay)
    }

    /**
     * Without a renderer or settings it only requests a frame and leaves settingsChanged set, so a
     * later frame retries. Otherwise the flag is cleared before the settings are read, so an
     * applySettings call arriving meanwhile sets it again and is picked up on the next frame.
     */
    private fun applyRendererSettings() {
        val vb = renderer
        if (vb == null || rendererSettings == null) {
            refresh()
        } else {
            settingsChanged = false
            val settings = rendererSettings!!
            vb.setHybridMapsEnabled(settings.hybridMapsEnabled)
            vb.setUnitSystem(settings.unitSystem.toGeoUnitSystem())
        }
    }

    /**
     * Must run after initMapOnMapThread, since every overlay is registered with the current
     * renderer. Each call builds new overlays and reassigns the lateinit fields. Activity and
     * navigation lines get explicit depths, and the other line overlays use the factory's default.
     */
    private fun initOverlays() {
        val aCon = overlayFactory.createAnnotationOverlay()
        addAnnotationOverlay(aCon)
        annotationOverlay = aCon

        val paCon = overlayFactory.createAnnotationOverlay()
        addAnnotationOverlay(paCon)
        activeAnnotationOverlay = paCon

        val paLon = overlayFactory.createLineOverlay(com.garmin.mapengine.MapOverlayDepth.CURRENT_ACTIVITY_LINES)
        addLineOverlay(paLon)
        activeActivityLines = paLon

        val nlo = overlayFactory.createLineOverlay(com.garmin.mapengine.MapOverlayDepth.NAVIGATION_LINES)
        addLineOverlay(nlo)
        navigationLines = nlo

        val lon = overlayFactory.createLineOverlay()
        addLineOverlay(lon)
        routeLines = lon

        val trOl = overlayFactory.createLineOverlay()
        addLineOverlay(trOl)
        trackLines = trOl

        val rlo = overlayFactory.createLineOverlay()
        addLineOverlay(rlo)
        recordingLines = rlo

        val wlo = overlayFactory.createLineOverlay()
        addLineOverlay(wlo)
        waypointLines = wlo

        val olo = overlayFactory.createLineOverlay()
        addLineOverlay(olo)
        overlayLines = olo

        val alo = overlayFactory.createAssetLabelsOverlay()
        addAssetLabelsOverlay(alo)
        assetLabelsOverlay = alo

        // Each line overlay is given a fresh editor; the route editor is also kept for label
        // hit-tests.
        val routeEditor = overlayFactory.createLineEditor(false)
        routeLines.endEdit(routeEditor)
        lastAnnotationOverlay = routeEditor
        trackLines.endEdit(overlayFactory.createLineEditor(true))
        recordingLines.endEdit(overlayFactory.createLineEditor(false))
        waypointLines.endEdit(overlayFactory.createLineEditor(false))
        activeActivityLines.endEdit(overlayFactory.createLineEditor(false))
        navigationLines.endEdit(overlayFactory.createLineEditor(false))
        overlayLines.endEdit(overlayFactory.createLineEditor(false))
    }

    /**
     * Throws UninitializedPropertyAccessException if the overlays were never created.
     */
    override fun destroy() {
        routeLines.clearLines()
        annotationOverlay.clearAnnotations()
    }

    /**
     * The weak reference keeps the native callback from holding the view alive. Once the view is
     * collected, or if it was null when the renderer was created, redraw requests are dropped.
     */
    private fun createRedrawCallback(view: GLSurfaceView?): MapRendererNeedsRedrawCallback {
        val weakView = WeakReference(view)
        return object : MapRendererNeedsRedrawCallback() {
            override fun needsRedraw() {
                weakView.get()?.requestRender()
            }
        }
    }

    /**
     * Both lookups run on the GL thread through queueEvent, once per subscription. Without a view
     * each side yields an empty set. A null editor gives an empty set, and an exception fails the
     * Single. Zip unions the results, e.g. {1,2} and {2,5} give {1,2,5}, and it fails if either
     * side fails.
     */
    override fun findTrackingIdsInRect(rect: GeoRect2): Single<Set<Int>> {
        val onOverlay = glView?.let {
            Single.create<Set<Int>> { emitter ->
                it.queueEvent {
                    try {
                        emitter.onSuccess(
                            overlayLines.beginEdit()?.getLineIdsInRect(rect, coordinateSystem)
                                ?: emptySet()
                        )
                    } catch (t: Throwable) {
                        emitter.onError(t)
                    }
                }
            }
        } ?: Single.just(emptySet<Int>())
        val ontrackLog = glView?.let {
            Single.create<Set<Int>> { emitter ->
                it.queueEvent {
                    try {
                        emitter.onSuccess(
                            trackLines.beginEdit()?.getLineIdsInRect(rect, coordinateSystem) ?: emptySet()
                        )
                    } catch (t: Throwable) {
                        emitter.onError(t)
                    }
                }
            }
        } ?: Single.just(emptySet<Int>())
        return Single.zip<Set<Int>, Set<Int>, Set<Int>>(onOverlay, ontrackLog) { overlaySet, trackLogSet ->
            overlaySet + trackLogSet
        }
    }

    /**
     * Same pattern as findTrackingIdsInRect, but the first set comes from the stored route editor,
     * which is null before initOverlays.
     */
    override fun findLabelIdsInRect(rect: GeoRect2): Single<Set<Int>> {
        val onOverlay = glView?.let {
            Single.create<Set<Int>> { emitter ->
                it.queueEvent {
                    try {
                        emitter.onSuccess(
                            lastAnnotationOverlay?.getLineIdsInRect(rect, coordinateSystem)
                                ?: emptySet()
                        )
                    } catch (t: Throwable) {
                        emitter.onError(t)
                    }
                }
            }
        } ?: Single.just(emptySet<Int>())
        val ontrackLog = glView?.let {
            Single.create<Set<Int>> { emitter ->
                it.queueEvent {
                    try {
                        emitter.onSuccess(
                            trackLines.beginEdit()?.getLineIdsInRect(rect, coordinateSystem) ?: emptySet()
                        )
                    } catch (t: Throwable) {
                        emitter.onError(t)
                    }
                }
            }
        } ?: Single.just(emptySet<Int>())
        return Single.zip<Set<Int>, Set<Int>, Set<Int>>(onOverlay, ontrackLog) { overlaySet, trackLogSet ->
            overlaySet + trackLogSet
        }
    }

    /**
     * Three-way variant covering current-activity, navigation and track lines; the union is {}
     * only when all three are empty or no view is attached.
     */
    override fun findLineIdsInRect(rect: GeoRect2): Single<Set<Int>> {
        val onOverlay = glView?.let {
            Single.create<Set<Int>> { emitter ->
                it.queueEvent {
                    try {
                        emitter.onSuccess(
                            activeActivityLines.beginEdit()?.getLineIdsInRect(
                                rect,
                                coordinateSystem
                            ) ?: emptySet()
                        )
                    } catch (t: Throwable) {
                        emitter.onError(t)
                    }
                }
            }
        } ?: Single.just(emptySet<Int>())
        val activeNavigation = glView?.let {
            Single.create<Set<Int>> { emitter ->
                it.queueEvent {
                    try {
                        emitter.onSuccess(
                            navigationLines.beginEdit()?.getLineIdsInRect(
                                rect,
                                coordinateSystem
                            ) ?: emptySet()
                        )
                    } catch (t: Throwable) {
                        emitter.onError(t)
                    }
                }
            }
        } ?: Single.just(emptySet<Int>())
        val trackLog = glView?.let {
            Single.create<Set<Int>> { emitter ->
                it.queueEvent {
                    try {
                        emitter.onSuccess(
                            trackLines.beginEdit()?.getLineIdsInRect(rect, coordinateSystem) ?: emptySet()
                        )
                    } catch (t: Throwable) {
                        emitter.onError(t)
                    }
                }
            }
        } ?: Single.just(emptySet<Int>())
        return Single.zip<Set<Int>, Set<Int>, Set<Int>, Set<Int>>(
            onOverlay,
            activeNavigation,
            trackLog
        ) { onOverlaySet, activeNavigationSet, trackLogSet ->
            onOverlaySet + activeNavigationSet + trackLogSet
        }
    }

    /**
     * Builds a new renderer with the debug flag and then new overlays, replacing the previous ones
     * held in the fields.
     */
    override fun setShowDebug(showDebug: Boolean) {
        initMapOnMapThread(showDebug)
        initOverlays()
    }

    /**
     * The stamp holder is reset before the new renderer exists. MapRenderer.create returning null
     * throws here. The redraw callback is bound to whatever glView is at this moment. The renderer
     * is stored before applyRendererSettings so that settings already supplied reach it
     * immediately.
     */
    override fun initMapOnMapThread(showDebug: Boolean) {
        mapFilesStamp = LockedTimestamp.ValueHolder()
        val mapRenderer = MapRenderer.create(
            mapEngine.getNativeEngine(),
            showDebug,
            !showDebug
        )!!
        mapRenderer.setNeedsRedrawCallback(createRedrawCallback(glView))
        mapRenderer.setTileCacheSize(runtimeConfig.getTileCacheSize())
        mapRenderer.initGraphicsContext()

        renderer = mapRenderer

        applyRendererSettings()
    }

    /**
     * Does nothing while no view is attached.
     */
    override fun refresh() {
        glView?.requestRender()
    }

    override fun getTexture(name: String): PixelSize {
        return annotationOverlay.getAnnotationByName(name)
    }

    /**
     * Queued on the GL thread; nothing happens without a view or before the renderer exists.
     */
    fun preloadOnGlThread(projection: MapView) {
        glView?.queueEvent {
            renderer?.preload(projection.createMapProjection(coordinateSystem))
        }
    }

    /**
     * Falls back to an empty 0x0 frame when no callback is attached or nothing has been rendered
     * yet.
     */
    override fun captureFrame(projection: MapView): MapFrame2 {
        return renderCallback?.renderedMapImage?.toFrameData() ?: MapFrame2(0, 0, emptyList())
    }

    /**
     * Undoes setViews: frees the controllers, unhooks the callback from mapRenderer3, stops native
     * redraw requests and drops the view, after which refresh and the queued lookups do nothing.
     */
    override fun setOverlays(mapRenderer3: MapRenderer3) {
        renderCallback?.detachOverlays()
        renderCallback = null
        mapRenderer3.mapEngine = null
        renderer?.setNeedsRedrawCallback(null)
        glView = null
    }

    override fun setViews(
        surfaceView: GLSurfaceView,
        mapRenderer3: MapRenderer3,
        annotationController: MapAnnotationController,
        activeAnnotationController: MapAnnotationController,
        lineController: MapLineController,
        lineFullResController: MapLineController,
        activeTrackController: MapLineController,
        activeRouteController: MapLineController,
        recordingController: MapLineController,
        navigationController: MapLineController,
        lanviMexController: LanviMexOverlayController,
        assetLabelsOverlayController: AssetLabelsOverlayController
    ) {
        // Stored first, so a renderer created later on surface creation binds its redraw callback
        // to this view.
        this.glView = surfaceView

        surfaceView?.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY

        // Points every controller's renderRequester at this controller; detachOverlays reverses
        // it.
        annotationController.renderRequester = this
        activeAnnotationController.renderRequester = this
        lineController.renderRequester = this
        lineFullResController.renderRequester = this
        activeTrackController.renderRequester = this
        activeRouteController.renderRequester = this
        recordingController.renderRequester = this
        navigationController.renderRequester = this
        lanviMexController.renderRequester = this
        assetLabelsOverlayController.renderRequester = this


        val callback= RenderCallback(
            annotationController,
            activeAnnotationController,
            lineController,
            lineFullResController,
            activeTrackController,
            activeRouteController,
            recordingController,
            navigationController,
            lanviMexController,
            assetLabelsOverlayController
        )
        renderCallback = callback
        // From here on the surface's render thread reaches drawFrame through this callback.
        mapRenderer3.mapEngine = callback
    }

    /**
     * Same inclusive bounds as onSurfaceChanged, but no redraw is requested.
     */
    override fun resize(width: Int, height: Int) {
        viewRect = DevRect(DevPoint(0, 0), DevPoint(width - 1, height - 1))
    }

    /**
     * The settings are written before the flag, so a render thread that sees the flag set also
     * sees these settings; the refresh ensures a frame runs to apply them.
     */
    override fun applySettings(rendererSettings: MapRendererSettings) {
        this.rendererSettings = rendererSettings
        settingsChanged = true
        refresh()
    }
}
