/*
 * Converts a MapFrame into a MapFrame2 with the same width, height and data.
 */
package app.map

import app.map.MapFrame

fun MapFrame.toFrameData(): MapFrame2 =
    MapFrame2(
        width = width,
        height = height,
        data = data
    )
