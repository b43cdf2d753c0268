package com.garmin.device.pairing.database

import androidx.room.RoomDatabase
import s4.b_2
import w4.i_2

abstract class ConnectCapabilitiesRoomDatabase : RoomDatabase() {

    abstract fun roomDao(): ConnectCapabilitiesDao.Operations

    companion object {
        fun getMigrations(): Array<b_2> = arrayOf(
            Migration5To6
        )
    }

    private object Migration5To6 : b_2(5, 6) {
        /**
         * The statement has no IF EXISTS clause, so the table must exist when this step runs.
         */
        override fun migrate(database: i_2) {
            database.F1("DROP TABLE `canned_text_reply`")
        }
    }
}
