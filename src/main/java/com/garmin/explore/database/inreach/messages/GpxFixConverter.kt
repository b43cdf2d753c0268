/*
 * Maps each GpsFixType to a fixed Int code, 1 through 7, which EnumNumConverter uses together with
 * the full list of constants.
 */
package com.garmin.explore.database.inreach.messages

import com.garmin.explore.database.common.EnumNumConverter
import com.garmin.explore.devicedefs.smart.GpsFixType

public class GpxFixConverter : EnumNumConverter<GpsFixType, Int>(GpsFixType.values(), {
    /**
     * Because this when is exhaustive, a new GpsFixType constant won't compile until it is given a
     * code here.
     */
    when (this) {
        GpsFixType.FORCE_NO_SOLUTION -> 1
        GpsFixType.NO_SOLUTION -> 2
        GpsFixType.DEAD_RECKONING -> 3
        GpsFixType.TWO_D -> 4
        GpsFixType.THREE_D -> 5
        GpsFixType.TWO_D_DIFFERENTIAL -> 6
        GpsFixType.THREE_D_DIFFERENTIAL -> 7
    }
})
