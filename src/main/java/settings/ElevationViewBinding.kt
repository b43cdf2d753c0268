package settings

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the map share and live track page: the toolbar title, which the account
 * settings screen passes under "title".
 */
data class ElevationViewBinding(
    val title: String
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): ElevationViewBinding {
            bundle.classLoader = ElevationViewBinding::class.java.classLoader
            val __title: String
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title") ?: throw IllegalArgumentException(
                    "Argument \"title\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does " +
                        "not have an android:defaultValue")
            }
            return ElevationViewBinding(__title)
        }
    }
}
