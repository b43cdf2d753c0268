/*
 * Room database exposing three DAOs; Room generates the code behind this abstract class and its
 * getters.
 */
package com.garmin.account.database

import androidx.room.RoomDatabase
import app.device4.ExploreWebSyncHistoryDao

public abstract class RoomGarminCustomerDatabase : RoomDatabase() {
    abstract fun accessTokenDao(): AccessTokenDao

    abstract fun registeredDeviceDao(): RegisteredDeviceDao

    abstract fun customerInfoDao(): ExploreWebSyncHistoryDao
}
