/*
 * Describes the two navigation actions that leave the message-details screen: one to composing a
 * new message and one to map settings. The companion's factory functions wrap their parameters in
 * data classes that implement NavDirections. Each class's actionId names the navigation-graph
 * action, and its arguments getter builds a fresh Bundle on every access. The key strings must
 * match the ones the destination screens read.
 */
package messagedetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import geomath.ParcelableGeoRect
import java.io.Serializable
import ui.map.mapsettings.MapSettingsPageState

/**
 * The private constructor leaves the companion functions as the only entry points.
 */
public class MessageDetailsFragmentDirections private constructor() {
    public companion object {
        public fun actionToNewMessage(
            messageContent: String? = null,
            navigateBackWhenDone: Boolean = false,
            isForMapShare: Boolean = false
        ): NavDirections = ActionMessageDetailsToNewMessage(messageContent, navigateBackWhenDone, isForMapShare)

        /**
         * The defaults mirror the data class, so actionToMapSettings() with no arguments carries a
         * null mbr, a null state and the GENERIC activity.
         */
        public fun actionToMapSettings(
            mbr: ParcelableGeoRect? = null,
            activityType: com.garmin.explore.assets.Activity = Activity.GENERIC,
            state: MapSettingsPageState? = null
        ): NavDirections = ActionMessageDetailsToMapSettings(mbr, activityType, state)
    }

    public data class ActionMessageDetailsToNewMessage(
        @JvmField
        public val messageContent: String? = null,
        @JvmField
        public val navigateBackWhenDone: Boolean = false,
        @JvmField
        public val isForMapShare: Boolean = false
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_messageDetails_to_newMessage

        /**
         * All three values are written even when they are null or false, so every key is present
         * at the destination.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("messageContent", this.messageContent)
                result.putBoolean("navigateBackWhenDone", this.navigateBackWhenDone)
                result.putBoolean("isForMapShare", this.isForMapShare)
                return result
            }
    }

    public data class ActionMessageDetailsToMapSettings(
        @JvmField
        public val mbr: ParcelableGeoRect? = null,
        @JvmField
        public val activityType: com.garmin.explore.assets.Activity = Activity.GENERIC,
        @JvmField
        public val state: MapSettingsPageState? = null
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_messageDetails_to_mapSettings

        /**
         * Each value is stored as a Parcelable if its declared type implements Parcelable, and
         * otherwise as a Serializable. A type that is neither gets no entry in the Bundle.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putParcelable("mbr", this.mbr as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)) {
                    result.putSerializable("mbr", this.mbr as Serializable?)
                }

                // activityType is non-null with the default Activity.GENERIC, so its cast has no
                // nullable form, unlike mbr and state, which may be stored as null.
                if (Parcelable::class.java.isAssignableFrom(com.garmin.explore.assets.Activity::class.java)) {
                    result.putParcelable("activityType", this.activityType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(com.garmin.explore.assets.Activity::class.java)) {
                    result.putSerializable("activityType", this.activityType as Serializable)
                }

                if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putParcelable("state", this.state as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)) {
                    result.putSerializable("state", this.state as Serializable?)
                }

                return result
            }
    }
}
