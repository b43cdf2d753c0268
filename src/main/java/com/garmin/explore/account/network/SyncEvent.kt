package com.garmin.explore.account.network

import java.util.Date
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * SyncEvent
 *
 * Represents a single sync operation.
 *
 * @property syncEntityName The name of the entity being synced
 * @property syncAction The sync action
 * @property syncActionSucceeded True if the sync action succeeded
 * @property countOfEntitiesSynced The number of entities synced
 * @property syncClient The sync client
 * @property syncServer The sync server
 * @property timeStamp The date/time the sync operation occured
 */
@JsonClass(generateAdapter = true)
data class SyncEvent(
    @Json(name = "SyncEntityName")
    val syncEntityName: String,

    @Json(name = "SyncAction")
    val syncAction: String,

    @Json(name = "SyncActionSucceeded")
    val syncActionSucceeded: Boolean,

    @Json(name = "CountOfEntitiesSynced")
    val countOfEntitiesSynced: Int,

    @Json(name = "SyncClient")
    val syncClient: String,

    @Json(name = "SyncServer")
    val syncServer: String,

    @Json(name = "TimeStamp")
    val timeStamp: Date
)
