/*
 * Contract for reading a geographic rectangle and observing its changes.
 */
package app.map

import geo3.GeoRect2
import io.reactivex.Observable

interface ProjectionHolder {
	val projectionChanges: Observable<GeoRect2>
	val projection: GeoRect2
}
