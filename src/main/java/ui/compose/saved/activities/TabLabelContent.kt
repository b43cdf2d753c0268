/*
 * Shows a tab label: the chart type's label string resource, resolved through stringResource so it
 * follows the current configuration.
 */
package ui.compose.saved.activities

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ui.compose.util.ChartType

internal class TabLabelContent(
    private val chartType: ChartType
) {
    @Composable
    operator fun invoke() {
        Text(text = stringResource(chartType.getLabelRes()))
    }
}
