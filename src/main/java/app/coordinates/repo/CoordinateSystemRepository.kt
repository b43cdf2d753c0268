/*
 * Answers coordinate-system support checks by passing both the reactive and the suspending query
 * unchanged to an injected DAO, which implements the same checker contract itself.
 */
package app.coordinates.repo

import app.library.entity.CoordinateSystemChecker
import com.garmin.explore.library.datastore.DbCoordinateSystem
import io.reactivex.Observable

class CoordinateSystemRepository(private val roomDao: CoordinateSystemDao) : CoordinateSystemChecker {
    /**
     * The data source repeats both checker methods, so any implementation of it can be injected
     * while the repository adds no logic of its own.
     */
    interface CoordinateSystemDao : CoordinateSystemChecker {
        override fun observeSupported(coordinateSystem: DbCoordinateSystem): Observable<Boolean>

        override suspend fun isSupported(coordinateSystem: DbCoordinateSystem): Boolean
    }

    override fun observeSupported(coordinateSystem: DbCoordinateSystem): Observable<Boolean> =
            roomDao.observeSupported(coordinateSystem)

    override suspend fun isSupported(coordinateSystem: DbCoordinateSystem): Boolean =
            roomDao.isSupported(coordinateSystem)
}
