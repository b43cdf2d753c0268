package com.garmin.explore.sync.library.device

internal enum class SyncReadStatus{
    SUCCESS,
    FAILED,
    NONE
}
