/*
 * Room database declaration exposing the tracking point, active line and device unit settings
 * DAOs; Room generates the implementation.
 */
package com.garmin.explore.activeline.database

import activeline.storage.DeviceUnitSettingsDao
import activeline.storage.TrackingPointDao
import androidx.room.RoomDatabase

abstract class RoomActiveLineDatabase : RoomDatabase() {

    abstract fun trackingPointDao(): TrackingPointDao

    abstract fun activeLineDao(): ActiveLineDaoImpl.ActiveLineRoomDao

    abstract fun deviceUnitSettingsDao(): DeviceUnitSettingsDao
}
