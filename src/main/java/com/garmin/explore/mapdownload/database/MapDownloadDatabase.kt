/*
 * Abstract Room database that exposes two data access objects: one for map downloads and one typed
 * MapTypeDisplayNameStore.
 */
package com.garmin.explore.mapdownload.database

import androidx.room.RoomDatabase
import com.garmin.explore.mapdownload.database.dao.MapDownloadDao
import mapdownload.query.MapTypeDisplayNameStore

abstract class MapDownloadDatabase : RoomDatabase() {
    abstract fun getMapDownloadDao(): MapDownloadDao
    abstract fun getItemDao(): MapTypeDisplayNameStore
}
