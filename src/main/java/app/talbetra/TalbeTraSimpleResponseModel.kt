package app.talbetra

import java.util.UUID

data class DigestSimpleResponseModel(
    val changes: List<SimpleChangeSet>
) {
    data class SimpleChangeSet(
        val id: UUID
    )

    companion object FACTORY {
        fun create(changeSet: List<UUID>): DigestSimpleResponseModel {
            // Builds one SimpleChangeSet per UUID in input order, and keeps duplicates.
            val list = changeSet.map(::SimpleChangeSet)
            return DigestSimpleResponseModel(list)
        }
    }
}
