/*
 * Wraps a stream identifier string as an inline value type; toUuid parses it back.
 */
package app.inreach.model

import java.util.UUID

@JvmInline
value class AssetStreamId(val stringValue: String) {
    constructor(uuid: UUID) : this(uuid.toString())

    fun toUuid(): UUID = UUID.fromString(stringValue)
}
