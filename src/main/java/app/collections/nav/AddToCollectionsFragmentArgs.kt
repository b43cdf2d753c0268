/*
 * Rebuilds the add-to-collections screen's two string navigation arguments from a Bundle. Each key
 * that is absent falls back to an empty string. A key that is present but holds null is rejected
 * with IllegalArgumentException.
 */
package app.collections.nav

import android.os.Bundle
import androidx.navigation.NavArgs

data class AddToCollectionsFragmentArgs(
    val itemUuid: String = "",
    val itemType: String = ""
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddToCollectionsFragmentArgs {
            bundle.classLoader = AddToCollectionsFragmentArgs::class.java.classLoader
            val __itemUuid : String
            if (bundle.containsKey("itemUuid")) {
                // A key stored with a null value is an error here, while a missing key yields ""
                // in the else branch below.
                __itemUuid = bundle.getString("itemUuid") ?:
                        throw IllegalArgumentException("Argument \"itemUuid\" is marked as non-null but was passed a null value.")
            } else {
                __itemUuid = ""
            }

            val __itemType : String
            if (bundle.containsKey("itemType")) {
                __itemType = bundle.getString("itemType") ?:
                        throw IllegalArgumentException("Argument \"itemType\" is marked as non-null but was passed a null value.")
            } else {
                __itemType = ""
            }
            return AddToCollectionsFragmentArgs(__itemUuid, __itemType)
        }
    }
}
