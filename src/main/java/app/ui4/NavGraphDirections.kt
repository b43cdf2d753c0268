/*
 * Factory for three global navigation actions that take no arguments. Each wraps an action ID in
 * ActionOnlyNavDirections so navigation can jump to the elevation profile, map download or map
 * help graph.
 */
package app.ui4

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class NavGraphDirections private constructor() {
  public companion object {
    public fun actionGlobalNavGraphElevationProfile(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_elevation_profile)

    public fun actionGlobalNavGraphMapDownload(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_map_download)

    public fun actionGlobalNavGraphMapHelp(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_nav_graph_map_help)
  }
}
