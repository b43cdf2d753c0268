package com.garmin.sync.library.device

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService

/**
 * Writes digest bumps to the line source.
 *
 * @property session Sync session whose line source receives the bumps.
 * @property bumps Digest bumps [Pair] to be written.
 * @property transactionId Transaction id for the digest update.
 */
class DigestBumpWriter(
    private val session: LineDeviceSyncSession,
    private val bumps: List<Pair<ExploreLibrarySyncService.LinePart, List<Int>>>,
    private val transactionId: Long
) {

    /**
     * Writes each digest bump to line source.
     */
    fun write() {
        // Pairs are applied in list order, one call each, so a part listed twice is bumped twice.
        // Parts without a branch below are skipped, and an empty id list is still passed on.
        bumps.forEach { (linePart, ids) ->
            when (linePart) {
                ExploreLibrarySyncService.LinePart.SUMMARY -> session.lineSource.bumpSummaries(ids, transactionId)
                ExploreLibrarySyncService.LinePart.POINTS -> session.lineSource.bumpPoints(ids, transactionId)
                ExploreLibrarySyncService.LinePart.STAT -> session.lineSource.bumpStats(ids, transactionId)
                ExploreLibrarySyncService.LinePart.DISPLAY -> session.lineSource.bumpDisplays(ids, transactionId)
                ExploreLibrarySyncService.LinePart.SPORT -> session.lineSource.bumpSports(ids, transactionId)
                else -> {}
            }
        }
    }
}
