/*
 * Holds the current map projection and render model and publishes them as Rx streams.
 * setProjection stores a projection and focus, then publishState emits the projection, derives the
 * next RenderMapModel from the previous one via requestTile and emits that on states.
 * setFutureProjection only records a pending projection and feeds throttledProjections, which
 * passes at most one per 250 ms and keeps the latest. applyInput replaces projection with an
 * edited copy without publishing anything.
 */
package app.map

import com.garmin.mapengine.MapRenderedType
import com.jakewharton.rxrelay2.PublishRelay
import geo3.GeoPoint2dDegrees
import geo3.MapView
import geo3.MapViewFactory
import geo3.Rect2
import io.reactivex.BackpressureStrategy
import java.util.concurrent.TimeUnit
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * A store to hold various map states
 */
class MapStateStore(val mapProjectionFactory: MapViewFactory, defaultFocus: GeoPoint2dDegrees = defaultCenter) {
	private var pendingProjection: MapView? = null

	private val projectionChangeRelay = PublishRelay.create<MapView>()
	/**
	 * LATEST keeps only the newest projection for a subscriber that falls behind.
	 */
	val projectionChanges = projectionChangeRelay.toFlowable(BackpressureStrategy.LATEST)
	/**
	 * Replays the last model to new subscribers; it is empty until the first publishState.
	 */
	private val stateRelay = BehaviorRelay.create<RenderMapModel>()
	val states: Flowable<RenderMapModel> = stateRelay.toFlowable(BackpressureStrategy.LATEST)
	private val projectionRequestRelay = PublishRelay.create<MapView>()
	val throttledProjections: Observable<MapView> = projectionRequestRelay.hide()
		.throttleLatest(250, TimeUnit.MILLISECONDS)
	private val renderResultsRelay = PublishRelay.create<List<MapRenderedType>>()
	val renderResults: Observable<List<MapRenderedType>> = renderResultsRelay.hide()

	private var state = RenderMapModel()

	/**
	 * zoomLevel starts at 0 and nothing here changes it, so setProjection's default zoom is 0, not
	 * the 12 used here.
	 */
	var projection = mapProjectionFactory.create(defaultFocus, 12)
		private set

	private var focus = defaultFocus

	private var zoomLevel = 0

	/**
	 * Records [futureProjection] as pending and publishes it to [throttledProjections].
	 */
	fun setFutureProjection(futureProjection: MapView) {
		pendingProjection = futureProjection
		projectionRequestRelay.accept(futureProjection)
	}

	/**
	 * Replaces the internal projection with a reset copy whose screen bounds are [value].
	 */
	fun applyInput(value: Rect2) {
		projection = projection.copy().apply {
			setDisplayBounds(value)
			reset()
		}
	}

	/**
	 * Completely reset the internal projection with [projection].
	 */
	fun setProjection(
		projection: MapView,
		focusPoint: GeoPoint2dDegrees = projection.mapCenter,
		animated: Boolean = false,
		zoom: Int = zoomLevel,
	) {
		this.projection = projection
		this.focus = focusPoint
		publishState(animated, zoom)
	}

	fun publishRenderResults(renderResults: List<MapRenderedType>) {
		renderResultsRelay.accept(renderResults)
	}

	private fun publishState(animated: Boolean, zoom: Int) {
		projectionChangeRelay.accept(projection)
		val renderMapModel = state.requestTile(
			RenderMapRequest(projection, animated, zoom, System.currentTimeMillis()),
		)
		state = renderMapModel
		stateRelay.accept(renderMapModel)
	}
}
