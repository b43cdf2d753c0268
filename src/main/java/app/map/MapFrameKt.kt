package app.map

import com.garmin.nativemapengine.MapFrame

fun MapFrame.toFrameData(): MapFrame2 =
    MapFrame2(
        width = width,
        height = height,
        data = data
    )
