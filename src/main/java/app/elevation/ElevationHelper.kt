package app.elevation

import elevation.profile.ElevationDataSource
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

/**
 * The elevation profile screen's chosen elevation source: the profile and its menu follow it, and
 * it starts unavailable until the screen resolves one for its line or the user picks one.
 */
class ElevationHelper {
    private val dataSource = BehaviorRelay.createDefault<ElevationDataSource>(ElevationDataSource.UnavailableElevationSource)

    fun update(source: ElevationDataSource) = dataSource.accept(source)

    fun current(): ElevationDataSource = dataSource.getValue()!!

    fun observe(): Observable<ElevationDataSource> = dataSource
}
