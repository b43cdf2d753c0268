package com.garmin.mapengine

// Consumes each change without further work.
private suspend fun nameAndDistanceLabelsTransform(change: LanviMexOverlayViewModel.LanviMexChange) {
}
