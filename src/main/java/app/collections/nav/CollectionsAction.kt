package app.collections.nav

import java.util.UUID

/**
 * What the user does on the collection picker: create a collection, select (or unselect) one,
 * cancel, or confirm with done.
 */
sealed class CollectionsAction {
    object Create : CollectionsAction()
    data class Select(val uuid: UUID) : CollectionsAction()
    object Cancel : CollectionsAction()
    object Done : CollectionsAction()
}
