/*
 * Read-only view of one grid item: its index, packed size, lane and span.
 */
package app.lazygrid

sealed interface LazyGridItemInfo {
    val index: Int
    val size: Long
    val lane: Int
    val span: Int
}
