/*
 * Turns the changes held by a scanner output into a cold flow that emits them one by one in
 * iteration order.
 */
package com.garmin.mapengine

import kotlinx.coroutines.flow.asFlow

private suspend fun lineHeadAnnotationsTransform(state: LanviMexOverlayViewModel.LineHeadAnnotationScannerOutput) =
    state.changes.asFlow()
