/*
 * Abstract Room database whose only accessor returns the track point DAO.
 */
package com.garmin.explore.database.inreach.livetrack

import androidx.room.RoomDatabase

abstract class RoomLiveTrackDatabase : RoomDatabase() {
    abstract fun trackPointDao(): InReachTrackPointDaoImpl.RoomDao
}
