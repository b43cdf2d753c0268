/*
 * Holds a ConnectCapabilitiesRoomDatabase and hands out a ConnectCapabilitiesDao built around its
 * Room DAO.
 */
package app.devicedata

import com.garmin.device.pairing.database.ConnectCapabilitiesDao
import com.garmin.device.pairing.database.ConnectCapabilitiesRoomDatabase

class ConnectCapabilitiesStore(
    private val database: ConnectCapabilitiesRoomDatabase
) {
    /**
     * Each call constructs a new wrapper object.
     */
    fun createConnectCapabilitiesDao(): ConnectCapabilitiesDao =
        ConnectCapabilitiesDao(database.roomDao())
}
