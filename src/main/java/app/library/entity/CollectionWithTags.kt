package app.library.entity

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

data class CollectionWithTags(
    @Embedded val collection: CollectionEntity
) {
    /**
     * Many-to-many through CollectionTagJoinEntity. The list stays empty when no join rows match.
     */
    @Relation(
        parentColumn = CollectionColumns.COLUMN_UUID,
        entityColumn = TagColumns.COLUMN_UUID,
        associateBy = Junction(value = CollectionTagJoinEntity::class, parentColumn = RELATION_COLLECTION_UUID_FIELD, entityColumn = RELATION_TAG_UUID_FIELD)
    )

    var tags: List<TagEntity> = emptyList()
}
