/*
 * Holds one reusable row-content lambda that shows the done label sized from a dimension resource,
 * exposed as a mutable field and a getter.
 */
package ui.compose.saved.collections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R

// Shared composable lambdas used by the add-to-collections view.
object `ComposableSingletons$AddToCollectionsViewKt` {
    // "Done" text button label.
    @JvmField
    var lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.button_title_done),
            fontSize = dimensionResource(R.dimen.sort_button_font_size).value.sp
        )
    }

    /**
     * Reads the field at call time, so if lambda1 is reassigned, the getter returns the new value.
     */
    fun getLambda1(): @Composable RowScope.() -> Unit = lambda1
}
