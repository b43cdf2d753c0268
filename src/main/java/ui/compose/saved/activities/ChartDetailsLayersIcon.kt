/*
 * Draws the layers icon with the theme's icon tint; it has no content description, so
 * accessibility treats it as decorative.
 */
package ui.compose.saved.activities

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import theme.iconTint
import com.garmin.android.apps.explore.R

@Composable
fun ChartDetailsLayersIcon() = Icon(
    painter = painterResource(R.drawable.ic_map_settings_layers),
    contentDescription = null,
    tint = iconTint(),
)
