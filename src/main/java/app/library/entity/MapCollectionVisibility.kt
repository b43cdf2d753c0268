/*
 * One entry from MapCollectionVisibilityStore: a uuid, name and visibility flag.
 */
package app.library.entity

import java.util.UUID

data class MapCollectionVisibility(
        val uuid: UUID,
        val name: String,
        val isVisible: Boolean
)
