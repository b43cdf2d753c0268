package app.elevation

import elevation.profile.ElevationDataSource
import lq.b_2
import rs.q_2

/**
 * The elevation profile screen's chosen elevation source: the profile and its menu follow it, and
 * it starts unavailable until the screen resolves one for its line or the user picks one.
 */
class ElevationHelper {
    private val dataSource = b_2.T1<ElevationDataSource>(ElevationDataSource.UnavailableElevationSource)

    fun update(source: ElevationDataSource) = dataSource.accept(source)

    fun current(): ElevationDataSource = dataSource.U1()

    fun observe(): q_2<ElevationDataSource> = dataSource
}
