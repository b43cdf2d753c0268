package com.garmin.mapengine

// Receives the new state operations without acting on them.
internal suspend fun getAssetUpdatesSource3(
    state: LanviMexOverlayViewModel.AssetUpdateNewStateOperations,
) {
}
