/*
 * Builds edited copies of collection and tag entities, each time stamping the changed part with a
 * new PartHistory made from the edit date, transaction id and derived flag. A tag's removal flag
 * lives in its TagInfo, so the tag update hands the work to the info update and swaps in the
 * result.
 */
package app.sync.model

import app.library.entity.CollectionEntity
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import java.util.Date

/*
 * Update functions for the CollectionEntity class
 */
fun CollectionEntity.withName(editDate: Date, derived: Boolean, transactionId: Int, name: String): CollectionEntity {
    return this.copy(
        name = name,
        metadataPart = PartHistory(editDate, transactionId, derived)
    )
}

/*
 * Update functions for the TagEntity class
 */
fun TagEntity.withRemovedFromCollection(editDate: Date, transactionId: Int, isRemovedFromCollection: Boolean): TagEntity {
    return this.copy(
        info = info.withRemovalFlag(editDate, transactionId, isRemovedFromCollection)
    )
}

fun TagInfo.withRemovalFlag(editDate: Date, transactionId: Int, isRemovedFromCollection: Boolean): TagInfo {
    // Unlike the collection name update, this history is always marked not derived, whatever the
    // caller's intent.
    return this.copy(
        isRemovedFromCollection = isRemovedFromCollection,
        part = PartHistory(editDate, transactionId, false)
    )
}
