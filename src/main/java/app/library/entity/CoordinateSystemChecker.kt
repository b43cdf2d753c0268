package app.library.entity

import com.garmin.explore.library.datastore.DbCoordinateSystem
import io.reactivex.Observable

/**
 * Both methods answer the same question. isSupported suspends for a single answer, while
 * observeSupported publishes it instead.
 */
interface CoordinateSystemChecker {

    /**
     * Returns a `true` if Explore currently supports `coordinateSystem` and `false` if not
     */
    suspend fun isSupported(coordinateSystem: DbCoordinateSystem): Boolean

    /**
     * Publishes `true` if Explore currently supports `coordinateSystem` and `false` if not.
     */
    fun observeSupported(coordinateSystem: DbCoordinateSystem): Observable<Boolean>
}
