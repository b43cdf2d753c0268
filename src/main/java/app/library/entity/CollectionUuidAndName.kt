/*
 * Mutable holder pairing a uuid with a name; both fields reassignable.
 */
package app.library.entity

import java.util.UUID

data class CollectionUuidAndName(
        var uuid: UUID,
        var name: String
)
