package app.talbetra

import java.util.UUID

data class TalbeTraSimpleResponseModel(
    val changed: List<ChangeSet>
) {
    data class ChangeSet(
        val id: UUID
    )

    companion object SimpleResponseFactory {
        fun fromUuids(changeSet: List<UUID>): TalbeTraSimpleResponseModel {
            // Builds one ChangeSet per UUID in input order, and keeps duplicates.
            val list = changeSet.map(::ChangeSet)
            return TalbeTraSimpleResponseModel(list)
        }
    }
}
