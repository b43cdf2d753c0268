package navargs

import android.os.Bundle
import androidx.navigation.NavArgs
import ui.details.unsavedpoint.ParcelableLineEditPointsWithSelected

/**
 * The unsaved point details screen's argument: the edited line's points with the tapped index,
 * passed under "selection" by the line edit screen.
 */
internal data class UnsavedPointDetailsFragmentArgs(
    val selection: ParcelableLineEditPointsWithSelected,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("selection", selection)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UnsavedPointDetailsFragmentArgs {
            bundle.classLoader = UnsavedPointDetailsFragmentArgs::class.java.classLoader
            require(bundle.containsKey("selection")) { "Required argument \"selection\" is missing and does not have an android:defaultValue" }
            val selection = bundle.getParcelable<ParcelableLineEditPointsWithSelected>("selection")
                ?: throw IllegalArgumentException("Argument \"selection\" is marked as non-null but was passed a null value.")
            return UnsavedPointDetailsFragmentArgs(selection)
        }
    }
}
