/*
 * A key function that returns null for every item it is given.
 */
package ui.compose.saved.waypoint

private object WaypointIconListDefaultKey : ((Any?) -> Any?) {

    override fun invoke(p1: Any?): Any? = null
}
