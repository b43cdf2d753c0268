/*
 * Holds a fixed default set of six line capabilities from the library sync service definitions.
 */
package app.library.sync

import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.LineCapability

object LineCapabilities {
    val defaultCapabilities = setOf(
        LineCapability.NAME_POINT_ICONS,
        LineCapability.NAME_POINT_FIT,
        LineCapability.START_FLAGS,
        LineCapability.GENERIC_POINT_DATA,
        LineCapability.NAME_POINT,
        LineCapability.COURSES,
    )
}
