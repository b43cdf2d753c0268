/*
 * Draws the pan-to-fit icon tinted with the disabled icon color resource instead of the theme
 * tint, and without a content description, so it is decorative only.
 */
package ui.compose.saved.activities

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.garmin.android.apps.explore.R

@Composable
fun ChartDetailsPanToFitIcon() = Icon(
    painter = painterResource(R.drawable.ic_pan_to_fit),
    contentDescription = null,
    tint = colorResource(id = R.color.disabled_icon_tint),
)
