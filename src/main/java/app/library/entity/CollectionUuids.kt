package app.library.entity

import java.util.UUID

/**
 * fromString throws on malformed text, which fails file-level initialisation.
 */
val LIBRARY_COLLECTION_UUID: UUID = UUID.fromString("CCB9BD66-31B5-4C00-B6A0-EDF40853272C")
val MAPSHARE_COLLECTION_UUID: UUID = UUID.fromString("70CCECEE-B19B-4CDE-B117-D00D84C64E1C")

/** The fixed collection ids, under the names that the callers use. */
object CollectionUuids {
    val libraryCollectionUuid: UUID get() = LIBRARY_COLLECTION_UUID
}
