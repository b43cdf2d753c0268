/*
 * Wraps the stream database and builds a TrackingRepository from both the database and its stream
 * DAO.
 */
package app.talberen

import app.asset.TrackingRepository
import com.garmin.lanvimex.database.LanviMexStreamDaoImpl
import com.garmin.explore.cache.database.RoomLanviMexDatabase

class LanviMexStreamDaoProvider internal constructor(private val roomDb: RoomLanviMexDatabase) {
    /**
     * Each call creates a new repository.
     */
    fun createStreamDao(): TrackingRepository {
        return LanviMexStreamDaoImpl(roomDb, roomDb.lanviMexStreamDao())
    }
}
