package com.garmin.mapengine

/**
 * Only output.stateChanges is used; the rest of the scanner output is not read.
 */
internal suspend fun scannerStateChanges(
    output: LanviMexOverlayViewModel.RealtimeEventScannerOutput,
) = gx.d_2.b(output.stateChanges)
