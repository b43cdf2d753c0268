/*
 * Immutable frame size plus a flat list of integer data.
 */
package app.map

data class MapFrame(val width: Int, val height: Int, val data: List<Int>)
