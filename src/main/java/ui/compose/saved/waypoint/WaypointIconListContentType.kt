/*
 * Turns a per-item content-type lambda into an index-based one by looking up the item at each
 * position.
 */
package ui.compose.saved.waypoint

private class WaypointIconListContentType(private val contentType: ((Any?) -> Any?), private val items: List<Any?>) : ((Int) -> Any?) {

    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
