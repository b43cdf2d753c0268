/*
 * Builds the NavDirections that leave the line-details screen. A public factory in the companion
 * returns one private data class per destination, and each pairs a fixed R.id action with a fresh
 * Bundle of its arguments. Callers see only the NavDirections interface. The Bundle keys must
 * match the names the destination reads, as with lineUuid for the edit-line screen. Arguments of
 * custom types are stored as Parcelable or Serializable depending on what the type implements.
 */
package app.line.nav

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity

import geomath.ParcelableGeoRect

import java.io.Serializable

import ui.collection.collectionitems.GpxImportResultType
import ui.map.mapsettings.MapSettingsPageState

class LineDetailsActions {
    /**
     * Every field is optional; with no arguments the destination receives null mbr,
     * Activity.GENERIC and null state, provided each type passes the checks below.
     */
    private data class ActionLineDetailsFragmentToMapSettings(
        val mbr: ParcelableGeoRect? = null,
        val activityType: Activity = Activity.GENERIC,
        val state: MapSettingsPageState? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_lineDetailsFragment_to_mapSettings

        /**
         * This is a getter, so each read builds a new Bundle from the current field values.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The Parcelable check is tried first and the Serializable check second; if a type
                // implements neither, its key is left out of the Bundle entirely. The check looks
                // at the declared class, so it takes the same branch on every read.
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putParcelable("mbr", mbr)
                } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putSerializable("mbr", mbr as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putParcelable("activityType", activityType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putSerializable("activityType", activityType)
                }
                if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putParcelable("state", state as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putSerializable("state", state as Serializable?)
                }
                return result
            }
    }

    /**
     * collectionUuid is stored as a plain string; gpxImportResultType defaults to
     * GpxImportResultType.None when built through toCollectionDetails.
     */
    private data class ActionLineDetailsFragmentToCollectionDetailsFragment(
        val collectionUuid: String,
        val gpxImportResultType: GpxImportResultType
    ) : NavDirections {
        override val actionId: Int = R.id.action_lineDetailsFragment_to_collectionDetailsFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("collectionUuid", collectionUuid)
                if (Parcelable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
                    result.putParcelable("gpxImportResultType", gpxImportResultType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
                    result.putSerializable("gpxImportResultType", gpxImportResultType)
                }
                return result
            }
    }

    /**
     * Both strings default to empty here, but toAddToCollections requires callers to pass them.
     */
    private data class ActionLineDetailsToAddToCollectionsFragment(
        val itemUuid: String = "",
        val itemType: String = "",
    ) : NavDirections {
        override val actionId: Int = R.id.action_lineDetails_to_addToCollectionsFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("itemUuid", itemUuid)
                result.putString("itemType", itemType)
                return result
            }
    }

    /**
     * Writes lineUuid under the same key that EditLineFragmentArgs.fromBundle requires, so that
     * read finds it on this path.
     */
    private data class ActionLineDetailsToEditLineFragment(
        val lineUuid: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_lineDetails_to_editLineFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("lineUuid", lineUuid)
                return result
            }
    }

    companion object ActionFactory {
        /**
         * Internal, unlike the other factories, so only this module can request the
         * collection-details route.
         */
        internal fun toCollectionDetails(
            collectionUuid: String,
            gpxImportResultType: GpxImportResultType = GpxImportResultType.None,
        ): NavDirections = ActionLineDetailsFragmentToCollectionDetailsFragment(collectionUuid, gpxImportResultType)

        fun toMapSettings(
            mbr: ParcelableGeoRect? = null,
            activityType: Activity = Activity.GENERIC,
            state: MapSettingsPageState? = null
        ): NavDirections = ActionLineDetailsFragmentToMapSettings(mbr, activityType, state)

        fun toAddToCollections(
            itemUuid: String, itemType: String,
        ): NavDirections = ActionLineDetailsToAddToCollectionsFragment(itemUuid, itemType)

        fun toEditLine(lineUuid: String): NavDirections = ActionLineDetailsToEditLineFragment(lineUuid)
    }
}
