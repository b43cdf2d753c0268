/*
 * Pairs a waypoint UUID with optional location and text note parts; SupportedPart names both.
 */
package com.garmin.explore.sync.library.web

import java.util.UUID
import sync.model.Annotation2

data class SyncWaypoint(
    val uuid: UUID,
    val dataPart: Annotation2.LocationAnnotation?,
    val notePart: Annotation2.TextAnnotation?
) {
    enum class SupportedPart {
        DATA,
        NOTE
    }
}
