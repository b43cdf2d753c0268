/*
 * Wraps a list of change sets of a caller-chosen type with an optional transaction hash; nested
 * sealed types describe deletes and per-part updates, keyed by UUID for digests or UnitId for
 * units.
 */
package app.talbetra

import device.unit.UnitId
import java.util.Date
import java.util.UUID

data class TalbeTraModel<CHANGE_SET>(
    val changed: List<CHANGE_SET>,
    val transactionHash: String? = null
) {
    sealed class DigestChange: HasUuid {
        data class Delete(
            override val uuid: UUID
        ): DigestChange()

        data class Update(
            override val uuid: UUID,
            val changes: List<Change>
        ): DigestChange()

        /**
         * Carries one timestamp for the whole digest instead of per-part changes.
         */
        data class WithTimestamp(
            override val uuid: UUID,
            val timeStamp: Date
        ): DigestChange()
    }

    sealed class UnitChange {
        abstract val unitId: UnitId

        data class Delete(
            override val unitId: UnitId
        ): UnitChange()

        data class Update(
            override val unitId: UnitId,
            val changes: List<Change>
        ): UnitChange()
    }

    data class Change(
        val derived: Boolean,
        val partType: Int,
        val timeStamp: Date
    )
}
