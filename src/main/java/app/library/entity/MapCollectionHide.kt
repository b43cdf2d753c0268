package app.library.entity

import java.util.UUID

/**
 * One collection hidden on the map (a row of map_collection_hide); a collection without a row is
 * shown.
 */
data class MapCollectionHide(
    val uuid: UUID
)
