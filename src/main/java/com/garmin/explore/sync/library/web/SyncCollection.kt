/*
 * Pairs a collection UUID with optional objects and metadata parts; SupportedPart names those two
 * parts.
 */
package com.garmin.explore.sync.library.web

import com.garmin.sync.parts.SyncCollectionPart
import java.util.UUID

data class SyncCollection(
    val uuid: UUID,
    val objectsPart: SyncCollectionPart.Items?,
    val metadataPart: SyncCollectionPart.NamedItem?
) {

    enum class SupportedPart {
        METADATA,
        OBJECTS
    }
}
