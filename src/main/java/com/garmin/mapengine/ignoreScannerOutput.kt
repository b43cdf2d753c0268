/*
 * Takes a scanner output, ignores it and returns Unit, so it can serve as a do-nothing handler.
 */
package com.garmin.mapengine

internal suspend fun ignoreScannerOutput(
    @Suppress("UNUSED_PARAMETER") output: LanviMexOverlayViewModel.RealtimeEventScannerOutput,
) = Unit
