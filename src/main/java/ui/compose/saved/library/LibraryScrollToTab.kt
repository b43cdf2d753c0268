/*
 * Moves a pager to the page at the tab's index without animation, suspending until it is done.
 */
package ui.compose.saved.library

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalPagerApi::class)
internal suspend fun PagerState.scrollToTab(tabItem: TabItem) {
    scrollToPage(tabItem.index)
}
