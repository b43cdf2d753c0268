/*
 * Shows an item count as text whose accessibility description is the given string.
 */
package ui.compose.saved.library

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.sp

@Composable
internal fun renderCountBadge(numberOfItems: Int?, accessibilityString: String) {
    // A null count draws nothing, but zero still draws "0".
    numberOfItems?.let {
        Text(
            text = "$numberOfItems",
            modifier = Modifier.semantics { contentDescription = accessibilityString },
            letterSpacing = 0.sp
        )
    }
}
