/*
 * Draws a horizontal divider for the chart details tab row, using the default tab row divider
 * thickness but its own dedicated color resource.
 */
package ui.compose.saved.activities

import androidx.compose.material.Divider
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.garmin.android.apps.explore.R

@Composable
fun ChartDetailsTabRowDivider() {
    Divider(
        color = colorResource(id = R.color.chart_details_tab_row_divider_color),
        thickness = TabRowDefaults.DividerThickness,
    )
}
