/*
 * Pairs a new line entity with the UUID it was copied from.
 */
package app.library.entity

import java.util.UUID

data class LibraryLineCopy(
    val originalUuid: UUID,
    val newLine: LineEntity)
