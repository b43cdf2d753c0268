package com.garmin.explore.devicedefs.smart

/** How a batch of transfers reached the user, as the transfer analytics report it. */
enum class SyncType(val syncType: String) {
    SILENT("silent"),
    AUTOMATIC("automatic"),
    USER_VISIBLE("user_visible"),
}
