/*
 * Returns the fragment's arguments bundle and fails with IllegalStateException naming the fragment
 * when no arguments were set.
 */
package ui.compose.saved.waypoint

import android.os.Bundle
import androidx.fragment.app.Fragment

class NavArgsBundleProvider(private val fragment: Fragment): Function0<Bundle> {
    override fun invoke(): Bundle {
        val args = fragment.arguments
        checkNotNull(args) { "Fragment $fragment has null arguments" }
        return args
    }
}
