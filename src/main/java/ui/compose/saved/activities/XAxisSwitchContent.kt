package ui.compose.saved.activities

import app.activitysummary.ElevationSource
import app.activitysummary.XAxisOption
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** Shows the x-axis switch for the currently selected x-axis option. */
class XAxisSwitchContent(
  private val onClick: (ElevationSource) -> Unit,
  private val xAxisOption: State<XAxisOption>
) {
  /**
   * Reads the option from the State on every render instead of storing it, so the switch follows
   * later changes.
   */
  @Composable fun renderContent() =
      XAxisSwitch(xAxisOption.value, onClick)
}
