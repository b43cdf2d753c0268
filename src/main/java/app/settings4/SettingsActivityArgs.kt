/*
 * Holds the settings page type passed to the settings screen and rebuilds it from a Bundle, using
 * General when no "type" entry exists.
 */
package app.settings4

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import ui.settings.SettingPageType

data class SettingsActivityArgs(
    val type: SettingPageType = SettingPageType.General
) : NavArgs {
    companion object {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        @JvmStatic
        fun fromBundle(bundle: Bundle): SettingsActivityArgs {
            // Points the bundle at this class's loader so a Parcelable or Serializable
            // SettingPageType value can be resolved when read.
            bundle.classLoader = SettingsActivityArgs::class.java.classLoader
            val __type : SettingPageType?
            if (bundle.containsKey("type")) {
                // Both checks are made against the class itself, so a type that implements neither
                // always throws once a "type" key is present.
                if (Parcelable::class.java.isAssignableFrom(SettingPageType::class.java) ||
                        Serializable::class.java.isAssignableFrom(SettingPageType::class.java)) {
                    __type = bundle.get("type") as SettingPageType?
                    if (__type == null) {
                        // A key that is present but maps to null is rejected rather than replaced
                        // by General.
                        throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(SettingPageType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __type = SettingPageType.General
            }
            return SettingsActivityArgs(__type)
        }
    }
}
