/*
 * Reports one file's flag changes as separate sets of updated and removed flag UUIDs.
 */
package app.filetransfer

import java.util.UUID

data class FlagsUpdateEvent(
    val fileId: UUID,
    val updatedFlags: Set<UUID>,
    val removedFlags: Set<UUID>
)
