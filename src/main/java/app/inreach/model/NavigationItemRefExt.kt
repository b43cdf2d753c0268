/*
 * Points at a navigation item by type, position and UUID, each nullable but all required as
 * arguments.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.NavigationType
import java.util.UUID

data class NavigationItemRef(
    val navigationType: NavigationType?,
    val position: GeoPoint2?,
    val navigationUuid: UUID?,
)
