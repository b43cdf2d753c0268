/*
 * Converts UUIDs to and from strings, with null staying null, while malformed text makes
 * UUID.fromString throw.
 */
package app.convert

import java.util.UUID

object UuidConversions {

    @JvmStatic
    fun uuidToString(uuid: UUID?): String? = uuid?.run {
        toString()
    }

    @JvmStatic
    fun stringToUuid(value: String?): UUID? = value?.run {
        UUID.fromString(value)
    }
}
