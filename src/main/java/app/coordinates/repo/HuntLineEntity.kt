/*
 * Links a session UUID and tracking index to a line UUID; rowId is mutable and defaults to 0.
 */
package app.coordinates.repo

import java.util.UUID

data class HuntLineEntity(
    var rowId: Long = 0,
    val sessionUuid: UUID,
    val trackingIndex: Int,
    val lineUuid: UUID
) {
    companion object
}
