package app.map

import geo3.GeoRect2
import rs.q_2

/**
 * Exposes the current projection together with a stream of projection changes.
 */
interface ProjectionHolder {
	val projectionChanges: q_2<GeoRect2>
	val projection: GeoRect2
}
