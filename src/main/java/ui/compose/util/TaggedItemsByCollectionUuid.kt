/*
 * Keeps only tags whose info is valid and pairs each one's collection UUID with its last-update
 * date, in input order, keeping duplicates.
 */
package ui.compose.util

import app.library.entity.TagEntity
import java.util.Date
import java.util.UUID

internal fun taggedItemsByCollectionUuid(tags: List<TagEntity>): List<Pair<UUID, Date>> {
    return tags.mapNotNull { tag ->
        if (tag.info.isValid) {
            tag
        } else {
            null
        }
    }.map { tag ->
        tag.collectionUUID to tag.info.lastUpdate.date
    }
}
