/*
 * Bundles the line-edit gesture state with an optional map view.
 */
package app.courseedit

import geo3.MapView
import optional.MaybeValue

data class PersistentState(
    val lineEditState : LineGestureState = LineGestureState(),
    val projection: MaybeValue<MapView> = MaybeValue.empty(),
)
