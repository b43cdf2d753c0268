/*
 * Each instance is a click handler that calls onPageSelected with the tab index captured when the
 * handler was built.
 */
package ui.compose.util

internal class PagerTabLayoutInvokeOnPageSelected(
    private val onPageSelected: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        invokeOnPageSelected()
    }

    private fun invokeOnPageSelected() {
        onPageSelected(index)
    }
}
