/*
 * Keeps one reusable lambda, exposed as a static field, that draws the saved screen's top bar
 * titled with the saved label.
 */
package ui.compose.saved

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.garmin.android.apps.explore.R
import ui.compose.util.TopAppBar

object ComposableSingletons {

    @JvmField
    val savedAppBarLambda: @Composable () -> Unit = { renderSavedAppBar() }

    @Composable
    private fun renderSavedAppBar() {
        TopAppBar(stringResource(R.string.label_saved))
    }
}
