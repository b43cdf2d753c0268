package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The GPX reposition screen's argument: the imported collection's uuid, passed under "uuid" by the collection items
 * screen's directions.
 */
data class ChinaRepositionGpxFragmentArgs(
    val uuid: String,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChinaRepositionGpxFragmentArgs {
            bundle.classLoader = ChinaRepositionGpxFragmentArgs::class.java.classLoader
            require(bundle.containsKey("uuid")) { "Required argument \"uuid\" is missing and does not have an android:defaultValue" }
            val uuid = bundle.getString("uuid")
                ?: throw IllegalArgumentException("Argument \"uuid\" is marked as non-null but was passed a null value.")
            return ChinaRepositionGpxFragmentArgs(uuid)
        }
    }
}
