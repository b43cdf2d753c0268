/*
 * Defines the hunt data contract: Flowable streams of hunts and their lines, a suspend lookup of
 * lines by session, and a suspend upsert fed by the nested participant line records.
 */
package app.library.entity

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import device.unit.UnitId
import io.reactivex.Flowable
import app.inreach.model.AssetSessionId
import java.util.UUID

interface HuntRepository {
    fun observeHunts(): Flowable<List<CollectionWithTags>>

    fun observeHuntLines(uuid: UUID): Flowable<List<LineEntity>>

    fun observeHunt(uuid: UUID): Flowable<LineEntity>

    suspend fun getHuntLinesBySession(sessionId: String): List<HuntLine>

    /**
     * The hunt name comes from a suspend lambda that may return null.
     */
    suspend fun upsertHunt(
        unitId: UnitId,
        huntSessionId: String,
        huntNameLazyProvider: suspend () -> String?,
        participantLines: List<HuntParticipantLineInfo>
    )

    /**
     * trackingIndex is an unsigned byte, so it ranges 0 to 255.
     */
    data class HuntParticipantLineInfo(
        val uuid: UUID,
        val trackingIndex: UByte,
        val name: String?,

        val color: UInt,

        val sport: Int,
        val subSport: Int,
        val trackingType: ExploreLibrarySyncService.TrackingEventType,
        val assetType: ExploreLibrarySyncService.AssetType
    )

    data class HuntLine(
        val sessionId: AssetSessionId,
        val trackingIndex: UByte,
        val lineUuid: UUID
    )
}
