/*
 * Builds the navigation actions that leave the map download screen: to region selection with
 * arguments, and to waypoint selection or map help without any. Only the region-selection action
 * carries a bundle, and its keys match the ones SelectRegionFragmentArgs.fromBundle reads.
 */
package app.map.download

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import geomath.ParcelableGeoRect
import java.io.Serializable

class MapDownloadFragmentDirections private constructor() {
	/**
	 * Private, so callers create it only through toSelectRegion. The arguments bundle is built
	 * anew on each read of the property.
	 */
	private data class ActionMapDownloadToMapDownloadSelectRegion(
		val showZoomLabel: Boolean = false,
		val initialMbr: ParcelableGeoRect? = null
	) : NavDirections {
		override val actionId: Int
			get() = R.id.action_map_download_to_map_download_select_region

		override val arguments: Bundle
			get() {
				val result = Bundle()
				result.putBoolean("showZoomLabel", this.showZoomLabel)
				if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
					result.putParcelable("initialMbr", this.initialMbr as Parcelable?)
				} else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
					result.putSerializable("initialMbr", this.initialMbr as Serializable?)
				}

				return result
			}
	}

	companion object {
		fun toSelectRegion(showZoomLabel: Boolean, initialMbr: ParcelableGeoRect?): NavDirections = ActionMapDownloadToMapDownloadSelectRegion(
			showZoomLabel, initialMbr
		)

		fun toSelectWaypoint(): NavDirections = ActionOnlyNavDirections(R.id.action_map_download_to_map_download_select_waypoint)

		fun toMapHelp(): NavDirections = ActionOnlyNavDirections(R.id.action_map_download_to_map_help)
	}
}
