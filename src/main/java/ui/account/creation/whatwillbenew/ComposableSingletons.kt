/*
 * Holds a reusable composable that draws the tutorial-confirm button label as a single line of
 * text, styled with the app's theme colour, button text size and a small start margin.
 */
package ui.account.creation.whatwillbenew

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import b10.ServiceModule
import b10.ThemeColors
import com.garmin.android.apps.explore.R

object ComposableSingletons {
    /**
     * Typed as a RowScope extension so it can be passed straight in as a Button's content;
     * softWrap false plus maxLines 1 keep the label on one line, and the overflow setting decides
     * how longer text is cut.
     */
    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.button_confirm_tutorial),
            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.very_small_margin)),
            color = ThemeColors.textColor(),
            fontSize = ServiceModule.buttonTextSize(),
            fontStyle = b2.r_2.b.b(),
            letterSpacing = k2.r_2.h(0),
            overflow = h2.n_2.a.b(),
            softWrap = false,
            maxLines = 1
        )
    }
}
