/*
 * Describes the four navigation moves out of the activity details screen, each as a NavDirections
 * class that pairs a fixed action id with the arguments the target screen needs. Callers build one
 * through the companion factories, and navigation then reads actionId and arguments from it. The
 * arguments getter builds a fresh Bundle on each read. Each class compares, hashes and prints
 * itself by its argument values, so two directions with the same arguments are equal.
 */
package app.details.injection

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoRect
import java.io.Serializable
import java.util.Arrays
import ui.collection.collectionitems.UUIDAndItemType
import ui.map.mapsettings.MapSettingsPageState

/**
 * The private constructor makes the outer class a namespace only; instances come from the nested
 * classes or the companion factories.
 */
class ActivityDetailsDirections private constructor() {
    class ActionActivityDetailsToLibrarySelect(
        val uuidAndItemType: UUIDAndItemType
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.action_activityDetails_to_librarySelect

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                // The type is tested on each read. A Parcelable type is stored with putParcelable,
                // otherwise a Serializable type with putSerializable. Any other type makes the
                // read throw UnsupportedOperationException instead of returning a bundle that
                // lacks the key.
                if (Parcelable::class.java.isAssignableFrom(UUIDAndItemType::class.java)) {
                    result.putParcelable("uuidAndItemType", this.uuidAndItemType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(UUIDAndItemType::class.java)) {
                    result.putSerializable("uuidAndItemType", this.uuidAndItemType as Serializable)
                } else {
                    throw UnsupportedOperationException(UUIDAndItemType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionActivityDetailsToLibrarySelect) return false
            if (uuidAndItemType != other.uuidAndItemType) return false
            return true
        }

        override fun hashCode(): Int {
            return uuidAndItemType.hashCode()
        }

        override fun toString(): String {
            return "ActionActivityDetailsToLibrarySelect(uuidAndItemType=" + uuidAndItemType + ")"
        }
    }

    class ActionActivityDetailsToTrackDetails(
        val uuid: String,
        val lineType: String?,
        val newLine: Boolean
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.action_activityDetails_to_trackDetails

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("uuid", this.uuid)
                // putString accepts null, so a null lineType is still written under its key and
                // reads back as null.
                result.putString("lineType", this.lineType)
                result.putBoolean("newLine", this.newLine)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionActivityDetailsToTrackDetails) return false
            if (uuid != other.uuid) return false
            if (lineType != other.lineType) return false
            if (newLine != other.newLine) return false
            return true
        }

        override fun hashCode(): Int {
            var result = uuid.hashCode()
            // The hash folds fields with a multiplier of 31; a null lineType adds 0 and newLine
            // adds 1 or 0. For example, with uuid hash h, a null lineType and newLine true, the
            // result is 961*h + 1.
            result = 31 * result + (lineType?.hashCode() ?: 0)
            result = 31 * result + (if (newLine) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ActionActivityDetailsToTrackDetails(uuid=" + uuid + ", lineType=" + lineType +
                ", newLine=" + newLine + ")"
        }
    }

    /**
     * Both arguments have defaults, so ActionActivityDetailsToPlayback() carries a null line list
     * and Activity.GENERIC.
     */
    class ActionActivityDetailsToPlayback(
        val lineUuids: Array<String>? = null,
        val activityType: Activity = Activity.GENERIC
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.action_activityDetails_to_playback

        @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A null lineUuids is still written under its key, as a null array.
                result.putStringArray("lineUuids", this.lineUuids)
                // This getter has no throwing branch: if Activity were neither Parcelable nor
                // Serializable, activityType would be left out of the bundle.
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putParcelable("activityType", this.activityType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putSerializable("activityType", this.activityType as Serializable)
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionActivityDetailsToPlayback) return false
            // Arrays.equals compares contents, while != on arrays compares identity, so separately
            // built arrays with equal elements would otherwise differ. Two null arrays count as
            // equal.
            if (!Arrays.equals(lineUuids, other.lineUuids)) return false
            if (activityType != other.activityType) return false
            return true
        }

        override fun hashCode(): Int {
            // Arrays.hashCode matches the content-based equals; a null list hashes as 0.
            var result = (if (lineUuids != null) Arrays.hashCode(lineUuids) else 0)
            result = 31 * result + (activityType.hashCode())
            return result
        }

        override fun toString(): String {
            // Arrays.toString prints the elements, for example [a, b], or null when the list is
            // missing.
            return ("ActionActivityDetailsToPlayback(lineUuids=" + Arrays.toString(lineUuids) + ", activityType=" +
                activityType + ")")
        }
    }

    /**
     * All three arguments are optional; a default instance carries a null mbr, GENERIC and a null
     * state.
     */
    class ActionActivityDetailsToMapSettings(
        val mbr: ParcelableGeoRect? = null,
        val activityType: Activity = Activity.GENERIC,
        val state: MapSettingsPageState? = null
    ) : NavDirections {

        override val actionId: Int
            get() = R.id.action_activityDetails_to_mapSettings

        @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    // The nullable casts let a null mbr or state through, so it is stored as a
                    // null value under its key. A set value goes in through whichever interface
                    // its type implements.
                    result.putParcelable("mbr", this.mbr as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putSerializable("mbr", this.mbr as Serializable?)
                }
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putParcelable("activityType", this.activityType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Activity::class.java)) {
                    result.putSerializable("activityType", this.activityType as Serializable)
                }
                if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putParcelable("state", this.state as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putSerializable("state", this.state as Serializable?)
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionActivityDetailsToMapSettings) return false
            if (mbr != other.mbr) return false
            if (activityType != other.activityType) return false
            if (state != other.state) return false
            return true
        }

        override fun hashCode(): Int {
            var result = (mbr?.hashCode() ?: 0)
            result = 31 * result + (activityType.hashCode())
            result = 31 * result + (state?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return ("ActionActivityDetailsToMapSettings(mbr=" + mbr + ", activityType=" +
                activityType + ", state=" + state + ")")
        }
    }

    /**
     * The factories return the NavDirections interface, so call sites depend only on actionId and
     * arguments.
     */
    companion object {
        fun toLibrarySelect(
            uuidAndItemType: UUIDAndItemType
        ): NavDirections = ActionActivityDetailsToLibrarySelect(uuidAndItemType)


        fun toTrackDetails(
            uuid: String,
            lineType: String?,
            newLine: Boolean
        ): NavDirections = ActionActivityDetailsToTrackDetails(uuid, lineType, newLine)

        /**
         * Unlike the class constructor, toPlayback has no defaults, so both values must be passed.
         */
        fun toPlayback(
            lineUuids: Array<String>?,
            activityType: Activity
        ): NavDirections = ActionActivityDetailsToPlayback(lineUuids, activityType)

        /**
         * The defaults mirror the class's own, so toMapSettings() yields the same arguments as
         * ActionActivityDetailsToMapSettings().
         */
        fun toMapSettings(
            mbr: ParcelableGeoRect? = null,
            activityType: Activity = Activity.GENERIC,
            state: MapSettingsPageState? = null
        ): NavDirections = ActionActivityDetailsToMapSettings(mbr, activityType, state)
    }
}
