/*
 * Click handler that passes its fixed tab to onPageSelected each time it is invoked.
 */
package ui.compose.saved.library

internal class IconTabLayoutSelectPage(
    private val onPageSelected: (TabItem) -> Unit,
    private val tabItem: TabItem,
) : Function0<Unit> {

    override fun invoke() {
        selectPage()
    }

    private fun selectPage() {
        onPageSelected(tabItem)
    }
}
