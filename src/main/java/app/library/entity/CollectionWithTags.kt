package app.library.entity

import androidx.room.Embedded
import androidx.room.Relation

data class CollectionWithTags(
    @Embedded val collection: CollectionEntity
) {
    /**
     * The tag rows whose collection column holds this collection's uuid. The list stays empty when
     * no rows match.
     */
    @Relation(
        parentColumn = CollectionColumns.COLUMN_UUID,
        entityColumn = "collection"
    )

    var tags: List<TagEntity> = emptyList()
}
