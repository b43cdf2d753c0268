/*
 * Exposes an experimental-API PagerState through the PagerStateSource type, hence the opt-in
 * annotation.
 */
package app.pager.scroll

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalPagerApi::class)
class PagerStateHolder(val pagerState: PagerState) : PagerStateSource
