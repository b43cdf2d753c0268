/*
 * Lists line-editing events as a sealed hierarchy, so a when over them can be exhaustive. Plain
 * commands are singleton objects without data. Events that need data carry it in data classes:
 * screen x and y for pins, a MercatorPoint for the magnifier, a layer name, or a flag.
 */
package app.courseedit

import geo3.MercatorPoint

sealed class LineEditEvent2 {
    object Cancel : LineEditEvent2()
    object ClearSelection : LineEditEvent2()
    object Start : LineEditEvent2()
    object Close : LineEditEvent2()
    object Save : LineEditEvent2()
    object Refresh : LineEditEvent2()

    object Undo2 : LineEditEvent2()

    data class NavigateAway(val isNewLine: Boolean) : LineEditEvent2()

    object Dismiss: LineEditEvent2()

    object Confirm: LineEditEvent2()

    data class ShowMapLayerToolTip(val mapLayerName: String) : LineEditEvent2()

    object Reset: LineEditEvent2()

    object Finish : LineEditEvent2()

    data class ShowMagnifier(val point: MercatorPoint) : LineEditEvent2()

    data class ShowPlaceSelectedPin(val x: Float, val y: Float) : LineEditEvent2()

    data class ShowDeletePin(val x: Float, val y: Float) : LineEditEvent2()

    /**
     * Carries the new visibility of the warning as a value rather than a toggle.
     */
    data class SnapToPathNotSupportedVisibilityChanged(val isSnapToPathNotSupportedWarningShown: Boolean) : LineEditEvent2()
}
