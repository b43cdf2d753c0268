/*
 * Applies each (part, ids) pair in list order by calling the transaction update DAO's bump method
 * for that part, passing the same transaction id, and awaiting each call before the next.
 */
package com.garmin.explore.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LinePart
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

internal class ProcessDigestBumps(
    private val bumps: List<Pair<LinePart, List<UUID>>>,
    private val session: LineDeviceSyncSession,
    private val transactionId: Long,
) {
    /**
     * An empty list makes no DAO calls. Parts other than the five handled fall to the else branch,
     * and their ids are never bumped.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        bumps.forEach { (type, ids) ->
            when (type) {
                LinePart.POINTS -> session.transUpdateDao.bumpPoints(ids, transactionId)
                LinePart.STAT -> session.transUpdateDao.bumpStat(ids, transactionId)
                LinePart.DISPLAY -> session.transUpdateDao.bumpDisplay(ids, transactionId)
                LinePart.SUMMARY -> session.transUpdateDao.bumpSummary(ids, transactionId)
                LinePart.SPORT -> session.transUpdateDao.bumpSport(ids, transactionId)
                else -> Unit
            }
        }
    }
}
