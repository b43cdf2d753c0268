/*
 * Click action for one tab that reports its fixed index to onPageSelected.
 */
package ui.compose.saved.activities

private class TabSelectAction(
    private val onPageSelected: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onPageSelected(index)
    }
}
