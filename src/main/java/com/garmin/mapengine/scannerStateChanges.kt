/*
 * Turns the scanner output's stateChanges into a Flow with asFlow, which emits the changes in
 * their stored order.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.asFlow

internal suspend fun scannerStateChanges(
    output: LanviMexOverlayViewModel.RealtimeEventScannerOutput,
) = output.stateChanges.asFlow()
