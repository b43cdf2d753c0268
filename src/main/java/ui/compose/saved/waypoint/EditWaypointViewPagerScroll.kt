/*
 * A suspending helper that jumps the pager to a tab index without animation.
 */
package ui.compose.saved.waypoint

import com.google.accompanist.pager.PagerState

private suspend fun scrollToTab(pagerState: PagerState, tabIndex: Int) {
    pagerState.scrollToPage(tabIndex)
}
