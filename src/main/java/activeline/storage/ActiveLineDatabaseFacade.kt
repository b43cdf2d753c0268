/*
 * Wraps the Room database and hands out its DAOs. Each getDao call builds a new ActiveLineDaoImpl
 * around the Room-generated DAO and the database. The other two DAOs come straight from Room.
 */
package activeline.storage

import com.garmin.explore.activeline.database.ActiveLineDaoImpl
import com.garmin.explore.activeline.database.RoomActiveLineDatabase

class ActiveLineDatabaseFacade internal constructor(private val database: RoomActiveLineDatabase) {

    internal fun getDao(): ActiveLineDao {
        return ActiveLineDaoImpl(database.activeLineDao(), database)
    }

    internal fun getDeviceUnitSettingsDao(): DeviceUnitSettingsDao {
        return database.deviceUnitSettingsDao()
    }

    internal fun getTrackingPointDao(): TrackingPointDao {
        return database.trackingPointDao()
    }
}
