/*
 * Carries the library select screen's one argument through a navigation Bundle: toBundle writes it
 * as a Parcelable under its key, and fromBundle reads it back.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs
import ui.collection.collectionitems.UUIDAndItemType

/**
 * The library select screen's argument: the item whose collections are toggled, passed under
 * "uuidAndItemType" by the details screens' directions.
 */
data class LibrarySelectFragmentArgs(
    val target: UUIDAndItemType,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("uuidAndItemType", target)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LibrarySelectFragmentArgs {
            // Uses this class's loader, so the Parcelable can be rebuilt when read.
            bundle.classLoader = LibrarySelectFragmentArgs::class.java.classLoader
            require(bundle.containsKey("uuidAndItemType")) { "Required argument \"uuidAndItemType\" is missing and does not have an android:defaultValue" }
            // A missing key and a null value both throw IllegalArgumentException, so the built
            // args never hold a null target.
            val target = bundle.getParcelable<UUIDAndItemType>("uuidAndItemType")
                ?: throw IllegalArgumentException("Argument \"uuidAndItemType\" is marked as non-null but was passed a null value.")
            return LibrarySelectFragmentArgs(target)
        }
    }
}
