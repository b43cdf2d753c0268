package com.garmin.explore.account.network

import java.util.Date
import zq.b_2
import zq.c_2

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
@c_2(generateAdapter = true)
data class SyncEvent(
    @b_2(name = "SyncEntityName")
    val syncEntityName: String,

    @b_2(name = "SyncAction")
    val syncAction: String,

    @b_2(name = "SyncActionSucceeded")
    val syncActionSucceeded: Boolean,

    @b_2(name = "CountOfEntitiesSynced")
    val countOfEntitiesSynced: Int,

    @b_2(name = "SyncClient")
    val syncClient: String,

    @b_2(name = "SyncServer")
    val syncServer: String,

    @b_2(name = "TimeStamp")
    val timeStamp: Date
)
