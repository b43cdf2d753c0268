/*
 * Runs routing calculations for course segments on a background coroutine scope and publishes each
 * finished segment. Route job events arrive through observer. Each added segment gets its own
 * coroutine, tracked in jobs under its UUID, so a later add or remove for the same UUID cancels
 * the earlier work. The coroutines share one mutex, so only one calculation runs at a time. Each
 * one either pairs the two endpoints with looked-up elevations or has the map engine match them,
 * then emits the updated copy through segmentsPublisher.
 */
package ui.lineedit

import app.courseedit.RouteJob
import app.map.ElevationService
import com.garmin.mapengine.MapEngine
import com.garmin.sync.RoutingMode
import functions.Consumer2
import geo.GeoPoint
import geo3.MapSource
import geo3.toGeoPoint2dDegrees
import geo3.toParcelable
import io.reactivex.subjects.PublishSubject
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.yield
import units.Distance

/**
 * A coroutine-based manager that takes in incoming routing
 * requests and returns [CourseSegment]s with a segment geometry
 * substituted where needed.
 */

class RouteJobManager(
    private val mapEngine: MapEngine,
    private val elevationLookup: ElevationService
) : CoroutineScope {

    /**
     * Supervisor job, so a failing routing coroutine does not cancel its siblings or the scope.
     */
    private val scope = SupervisorJob()
    override val coroutineContext = Dispatchers.Default + scope
    private val mutex = Mutex()
    /**
     * At most one live job per segment UUID; entries are replaced on re-add and removed on cancel
     * or completion.
     */
    private val jobs = ConcurrentHashMap<UUID, Job>()

    internal val segmentsPublisher = PublishSubject.create<CourseSegment>()

    /**
     * Callers subscribe to a serialized view of the publisher rather than to the raw subject.
     */
    val segments get() = segmentsPublisher.serialize()

    internal val observer: Consumer2<in RouteJob> = Consumer2 { event ->
        when (event) {
            is RouteJob.AddRouteJob -> addNewRouteJobs(event.segments)
            is RouteJob.RemoveRouteJob -> cancelRouteJobs(event.segments)
        }
    }

    private fun addNewRouteJobs(segments: List<CourseSegment>) {
        segments.forEach { segment ->
            if (jobs[segment.segmentUuid] != null) {
                jobs.remove(segment.segmentUuid)?.let {
                    it.cancelChildren(kotlinx.coroutines.CancellationException("This calculation job was cancelled"))
                    it.cancel(kotlinx.coroutines.CancellationException("This calculation job was cancelled"))
                }
            }
            jobs[segment.segmentUuid] = launch {
                executeRoutingJob(segment)
            }
        }
    }

    private suspend fun executeRoutingJob(segment: CourseSegment) {
        // Holding the mutex around the whole calculation makes jobs run one after another, in the
        // order they acquire the lock.
        mutex.withLock {
            try {
                coroutineScope {
                    // Gives a cancellation that arrived while waiting for the lock a chance to
                    // stop the job before any work is done.
                    yield()

                    val newSegment = when(segment.routingMode) {
                        RoutingMode.Straight -> {
                            val points = listOf(segment.startPoint, segment.endPoint)
                            // Missing elevations are replaced by a sentinel value
                            val ele = elevationLookup.elevationsAtPoints(
                                points.map { it.toGeoPoint2dDegrees() }
                            ).map { MapSource.toParcelableLength(Distance((it ?: 1E25f).toDouble() * 1.0)) }

                            segment.copy(
                                genericPoints = points,
                                elevations = ele,
                                recalculateSegment = false
                            )
                        }
                        RoutingMode.Calculated -> {
                            // The engine returns matched points and their elevations as a pair;
                            // null points are dropped and null elevations are replaced like in the
                            // straight case.
                            val (points, ele) = mapEngine.matchPoints(
                                listOf(segment.startPoint.toGeoPoint2dDegrees(), segment.endPoint.toGeoPoint2dDegrees())
                            )

                            segment.copy(
                                genericPoints = points.filterNotNull().map(GeoPoint::toParcelable),
                                elevations = ele.map { MapSource.toParcelableLength(it ?: Distance(1E25f * 1.0)) },
                                recalculateSegment = false
                            )
                        }
                    }

                    segmentsPublisher.onNext(newSegment)
                }
            } catch (e: CancellationException) {
                // This catch block is intentionally left empty, it's a way to handle the
                // cancellation of this coroutine job. Please don't take this away!
            } finally {
                // The two-argument remove deletes the entry only if it still maps to this job, so
                // a replacement job launched for the same UUID stays tracked.
                kotlin.coroutines.coroutineContext[Job]?.let { jobs.remove(segment.segmentUuid, it) }
            }
        }
    }

    private fun cancelRouteJobs(segments: List<CourseSegment>) {
        segments.forEach { segment ->
            jobs.remove(segment.segmentUuid)?.let {
                it.cancelChildren(kotlinx.coroutines.CancellationException("This calculation job was cancelled"))
                it.cancel(kotlinx.coroutines.CancellationException("This calculation job was cancelled"))
            }
        }
    }


    /**
     * Cancelling the context cancels the supervisor job itself, so coroutines launched afterwards
     * start already cancelled and the manager cannot be reused.
     */
    fun cancelAllJobs() {
        jobs.clear()
        coroutineContext.cancel()
    }
}
