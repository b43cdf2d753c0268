/*
 * A Boolean callback that ignores every value it receives.
 */
package ui.compose.saved.waypoint

object DetailsItemViewOnValueChanged : ((Boolean) -> Unit) {

    fun onValueChanged(value: Boolean) { /* do nothing */ }

    override fun invoke(p1: Boolean) = onValueChanged(p1)
}
