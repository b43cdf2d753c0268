/*
 * Supplies the fragment's arguments lazily, throwing IllegalStateException when the fragment has
 * no arguments set.
 */
package ui.map

import android.os.Bundle
import androidx.fragment.app.Fragment

fun Fragment.navArgsBundleProvider(): () -> Bundle = {
    arguments ?: throw IllegalStateException(
        "Fragment $this has null arguments"
    )
}
