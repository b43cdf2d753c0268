/*
 * Builds the navigation actions that leave the collection items screen, with one private
 * NavDirections data class per destination. Each class pairs a fixed action id with a Bundle made
 * from its fields. Callers get instances only through the ActionFactory companion, which supplies
 * defaults and returns the plain NavDirections type. The Bundle keys are string literals, so each
 * must stay in step with the argument name the target destination reads.
 */
package app.collection.mapping

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import java.io.Serializable
import ui.collection.collectionitems.GpxImportResultType

/**
 * The private constructor leaves the class itself uninstantiable; it only groups the actions and
 * their factory.
 */
class CollectionItemsDirections private constructor() {
    private data class ActionCollectionItemsToWaypointDetails(
        val uuid: kotlin.String,
        val isNew: kotlin.Boolean
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_collectionItems_to_waypointDetails
        /**
         * A new Bundle is built on every read, so changing a returned Bundle never affects the
         * action or later reads.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("uuid", this.uuid)
                result.putBoolean("isNew", this.isNew)
                return result
            }
    }

    private data class ActionCollectionItemsToActivityDetails(
        val uuid: kotlin.String
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_collectionItems_to_activityDetails
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("uuid", this.uuid)
                return result
            }
    }

    private data class ActionCollectionItemsToLineDetails(
        val uuid: kotlin.String,
        val lineType: kotlin.String?,
        val newLine: kotlin.Boolean
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_collectionItems_to_lineDetails
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("uuid", this.uuid)
                // A null lineType is still written, so the key is present with a null value rather
                // than missing.
                result.putString("lineType", this.lineType)
                result.putBoolean("newLine", this.newLine)
                return result
            }
    }

    private data class ActionCollectionItemsToMapReposition(
        val uuid: kotlin.String,
        val gpxImportResultType: GpxImportResultType
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_collectionItems_to_mapReposition
        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("uuid", this.uuid)
                // The branch is picked by a reflection check on the class on every read. If
                // GpxImportResultType is neither Parcelable nor Serializable, the key is silently
                // left out.
                if (Parcelable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
                    result.putParcelable("gpxImportResultType", this.gpxImportResultType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(GpxImportResultType::class.java)) {
                    result.putSerializable("gpxImportResultType", this.gpxImportResultType as Serializable)
                }
                return result
            }
    }

    /**
     * The factory passes both values explicitly, so these defaults apply only when the class is
     * constructed directly in this file.
     */
    private data class ActionCollectionItemsToPlayback(
        val lineUuids: Array<String>? = null,
        val activityType: Activity = Activity.GENERIC
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_collectionItems_to_playback
        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putStringArray("lineUuids", this.lineUuids)
                // Same reflection choice as in the map reposition action; an Activity type of
                // neither kind leaves out the activityType key.
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putParcelable("activityType", this.activityType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putSerializable("activityType", this.activityType as Serializable)
                }
                return result
            }
    }

    companion object ActionFactory {
        /**
         * Calling waypointDetails(uuid) alone yields the arguments uuid and isNew=false.
         */
        @JvmStatic
        fun waypointDetails(uuid: kotlin.String, isNew: kotlin.Boolean = false): NavDirections = ActionCollectionItemsToWaypointDetails(uuid, isNew)

        @JvmStatic
        fun activityDetails(uuid: kotlin.String): NavDirections
                = ActionCollectionItemsToActivityDetails(uuid)

        @JvmStatic
        fun lineDetails(
            uuid: kotlin.String,
            lineType: kotlin.String? = null,
            newLine: kotlin.Boolean = false
        ): NavDirections = ActionCollectionItemsToLineDetails(uuid, lineType,
                newLine)

        /**
         * Marked internal, so unlike the other factory functions it can be called only from within
         * this module.
         */
        @JvmStatic
        internal fun mapReposition(uuid: kotlin.String,
                          gpxImportResultType: GpxImportResultType): NavDirections =
                ActionCollectionItemsToMapReposition(uuid, gpxImportResultType)

        @JvmStatic
        fun playback(lineUuids: Array<String>?,
                     activityType: Activity): NavDirections =
                ActionCollectionItemsToPlayback(lineUuids, activityType)
    }
}
