/*
 * Rebuilds the map settings screen's navigation arguments from a Bundle. fromBundle reads the keys
 * mbr, activityType and state one by one and uses a default when a key is absent. It then passes
 * the three values to the constructor in declaration order. Absent keys give the same values as
 * the constructor defaults: null, Activity.GENERIC and null.
 */
package app.mapsettings

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.garmin.explore.assets.Activity

import geomath.ParcelableGeoRect

import java.io.Serializable

import ui.map.mapsettings.MapSettingsPageState

data class MapSettingsMasterFragmentArgs(
    val mbr: ParcelableGeoRect? = null,
    val activityType: Activity = Activity.GENERIC,
    val state: MapSettingsPageState? = null,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MapSettingsMasterFragmentArgs {
            // Sets the class loader before any read so the bundle can unmarshal the app's own
            // Parcelable and Serializable classes.
            bundle.classLoader = MapSettingsMasterFragmentArgs::class.java.classLoader
            val __mbr : ParcelableGeoRect?
            if (bundle.containsKey("mbr")) {
                // This tests the declared class, not the stored value, so it gives the same result
                // on every call; a stored value of another type fails at the cast below with
                // ClassCastException.
                if (Parcelable::class.java.isAssignableFrom(ParcelableGeoRect::class.java) ||
                    Serializable::class.java.isAssignableFrom(ParcelableGeoRect::class.java)
                ) {
                    __mbr = bundle.get("mbr") as ParcelableGeoRect?
                } else {
                    throw UnsupportedOperationException(ParcelableGeoRect::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __mbr = null
            }
            val __activityType : Activity?
            if (bundle.containsKey("activityType")) {
                if (Parcelable::class.java.isAssignableFrom(Activity::class.java) ||
                    Serializable::class.java.isAssignableFrom(Activity::class.java)
                ) {
                    __activityType = bundle.get("activityType") as Activity?
                } else {
                    throw UnsupportedOperationException(Activity::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Unlike mbr and state, a present but null activityType is rejected; only a
                // missing key falls back to GENERIC.
                if (__activityType == null) {
                    throw IllegalArgumentException("Argument \"activityType\" is marked as non-null but was passed a null value.")
                }
            } else {
                __activityType = Activity.GENERIC
            }
            val __state : MapSettingsPageState?
            if (bundle.containsKey("state")) {
                if (Parcelable::class.java.isAssignableFrom(MapSettingsPageState::class.java) ||
                    Serializable::class.java.isAssignableFrom(MapSettingsPageState::class.java)
                ) {
                    // A present null and a missing key both yield a null state.
                    __state = bundle.get("state") as MapSettingsPageState?
                } else {
                    throw UnsupportedOperationException(MapSettingsPageState::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __state = null
            }
            return MapSettingsMasterFragmentArgs(__mbr, __activityType, __state)
        }
    }
}
