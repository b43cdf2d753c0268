/*
 * Lists one-shot effects for the line-edit screen, the second branch of LineEditMessage beside
 * LineEditAction. Effects without data are singleton objects, so every emission is the same
 * instance, while effects that carry data are data classes.
 */
package app.courseedit

import optional.MaybeValue
import geo3.GeoPoint2dDegrees
import geo3.MapView
import geo3.MercatorPoint
import ui.lineedit.EditOperation

sealed class LineEditEffect : LineEditMessage {
    /**
     * The log label reads ShowDeletePinEvent rather than the class name, so logs show that text
     * for this effect.
     */
    data class ShowDeletePinEffect(val point: GeoPoint2dDegrees) : LineEditEffect() {
        override fun toString(): String {
            return "ShowDeletePinEvent(point=$point)"
        }
    }

    object DismissDeletePin : LineEditEffect()

    object ShowStartingBanner : LineEditEffect()
    object ShowRoutingModeMenu : LineEditEffect()
    object ShowSearchResults : LineEditEffect()

    data class OperationsEffect(val operation: EditOperation) : LineEditEffect()

    object NavigateBack : LineEditEffect()

    /**
     * toString prints UpdateProjection and drops the Effect suffix from the class name.
     */
    data class UpdateProjectionEffect(val projection: MaybeValue<MapView>) : LineEditEffect() {
        override fun toString(): String {
            return "UpdateProjection(projection=$projection)"
        }
    }

    object ScrollToLocation : LineEditEffect()

    data class ShowMagnifier(val doublePoint: MercatorPoint) : LineEditEffect()

    object HideMagnifier : LineEditEffect()

    object PerformHapticFeedback : LineEditEffect()

    object PointLongPressed : LineEditEffect()
}
