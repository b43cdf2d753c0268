/*
 * Draws the back-arrow icon with the theme's icon tint; it has no content description, so
 * accessibility treats it as decorative.
 */
package ui.compose.saved.activities

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import theme.iconTint
import com.garmin.android.apps.explore.R

@Composable
fun ChartDetailsNavigationIcon() = Icon(
    painter = painterResource(R.drawable.ic_arrow_back_white_24dp),
    contentDescription = null,
    tint = iconTint(),
)
