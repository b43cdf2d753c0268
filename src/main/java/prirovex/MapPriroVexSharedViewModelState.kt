/*
 * Shared card state that starts Hidden, with header and minimized-install flags; isCollapsed is
 * true only for a Shown card that is not expanded.
 */
package prirovex

data class MapPriroVexSharedViewModelState(
    val mapPriroVexCardState: MapPriroVexCardState = MapPriroVexCardState.Hidden,
    val isErrorHeaderShown: Boolean = false,
    val hasInstalledMapsWhileMinimized: Boolean = false,
) {
    val isCollapsed: Boolean
        get() = mapPriroVexCardState.isCollapsed()
}
