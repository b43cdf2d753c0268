/*
 * Room row holding a rule's uuid key, its collection and its edit history.
 */
package app.library.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity
data class CollectionRuleEntity(
        @PrimaryKey
        val uuid: UUID,
        val collection: UUID,
        val partHistory: PartHistory
)
