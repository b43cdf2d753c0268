/*
 * Takes a realtime update, ignores it and returns Unit, so it can serve as a do-nothing handler.
 */
package com.garmin.mapengine

internal suspend fun ignoreRealtimeUpdate(
    @Suppress("UNUSED_PARAMETER") update: LanviMexOverlayViewModel.LanviMexUpdate2,
) = Unit
