package app.map

/**
 * A captured map frame as handed to callers of MapRenderer2.captureFrame: its size in pixels and
 * its pixels, row by row.
 */
data class MapFrame2(val width: Int, val height: Int, val data: List<Int>)
