/*
 * Serves as a tab-click callback. Because animateScrollToPage suspends, each index is animated in
 * a new coroutine launched in the supplied scope, so invoke returns immediately.
 */
package ui.compose.saved.activities

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Animates the pager to the tab with the given index. */
@OptIn(ExperimentalPagerApi::class)
class ScrollToTabHandler(
  private val coroutineScope: CoroutineScope,
  private val pagerState: PagerState,
) : (Int) -> Unit {
  override fun invoke(tabIndex: Int) {
    coroutineScope.launch {
      pagerState.animateScrollToPage(tabIndex)
    }
  }

}
