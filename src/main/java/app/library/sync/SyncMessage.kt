package app.library.sync

import java.util.UUID

/**
 * What a finished device sync carried. A fitness sync message names the item by its UUID.
 */
sealed class SyncMessage {
    data class FitnessSyncMessage(val activityUUID: UUID) : SyncMessage()
}
