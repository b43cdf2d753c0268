/*
 * Pairs an integer row id with an application's UUID.
 */
package app.library.entity

import java.util.UUID

data class ApplicationEntity(
    val rowid: Int,
    val uuid: UUID
)
