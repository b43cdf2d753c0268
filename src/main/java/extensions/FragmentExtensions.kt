package extensions

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.garmin.android.apps.explore.R

/**
 * The fragment's NavController; a fragment shown outside the nav host (a dialog or bottom sheet)
 * falls back to the host activity's nav container.
 */
fun Fragment.findNavControllerSafely(): NavController =
    runCatching { findNavController() }
        .getOrElse { requireActivity().findNavController(R.id.exploreNavContainer) }
