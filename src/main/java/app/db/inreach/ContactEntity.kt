/*
 * Contact record keyed by a UUID, with every other field nullable.
 */
package app.db.inreach

import java.util.UUID

data class ContactEntity(
    val contactUuid: UUID,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val mobile: String?,
    val inReach: String?,
    val androidContactId: Long?,
)
