/*
 * Wraps the Room live track database and hands out the DAO over it.
 */
package di.providers

import com.garmin.explore.database.inreach.livetrack.InReachTrackPointDaoImpl
import com.garmin.explore.database.inreach.livetrack.RoomLiveTrackDatabase

class InReachTrackDatabase internal constructor(
    private val roomDb: RoomLiveTrackDatabase,
) {
    /**
     * Each call builds a new InReachTrackPointDaoImpl around the Room track point DAO.
     */
    fun createDao(): InReachTrackDao = InReachTrackPointDaoImpl(roomDb.trackPointDao())
}
