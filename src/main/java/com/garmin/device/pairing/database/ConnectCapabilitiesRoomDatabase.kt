/*
 * Defines the Room database that exposes the capabilities Operations. getMigrations supplies its
 * single schema migration for registration with a database builder.
 */
package com.garmin.device.pairing.database

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class ConnectCapabilitiesRoomDatabase : RoomDatabase() {

    abstract fun roomDao(): ConnectCapabilitiesDao.Operations

    companion object {
        fun getMigrations(): Array<Migration> = arrayOf(
            Migration5To6
        )
    }

    private object Migration5To6 : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Removes canned_text_reply outright, discarding its rows; nothing else changes in
            // this step.
            database.execSQL("DROP TABLE `canned_text_reply`")
        }
    }
}
