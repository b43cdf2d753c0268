package com.garmin.mapengine

import app.asset.AssetStreamState

// Receives the stream states without acting on them.
internal suspend fun getAssetUpdatesSource1(list: List<AssetStreamState>) {
}
