package app.coordinates.repo

import app.library.entity.CoordinateSystemChecker
import com.garmin.explore.library.datastore.DbCoordinateSystem
import rs.q_2

/**
 * Both checks pass straight through to the DAO. The nested interface redeclares the
 * CoordinateSystemChecker members so a DAO implementation must supply them.
 */
class CoordinateSystemRepository(private val roomDao: CoordinateSystemDao) : CoordinateSystemChecker {
    interface CoordinateSystemDao : CoordinateSystemChecker {
        override fun observeSupported(coordinateSystem: DbCoordinateSystem): q_2<Boolean>

        override suspend fun isSupported(coordinateSystem: DbCoordinateSystem): Boolean
    }

    override fun observeSupported(coordinateSystem: DbCoordinateSystem): q_2<Boolean> =
            roomDao.observeSupported(coordinateSystem)

    override suspend fun isSupported(coordinateSystem: DbCoordinateSystem): Boolean =
            roomDao.isSupported(coordinateSystem)
}
