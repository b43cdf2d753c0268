package ui.lineedit

import androidx.lifecycle.ViewModel
import com.jakewharton.rxrelay2.BehaviorRelay
import geo3.GeoPoint2dDegrees
import geomath.GeoCoordinateSystem
import ui.settings.units.DistanceSystem

/**
 * Keeps the line edit screen's state. The screen takes it from its activity, so an edit in progress outlives the
 * screen's stop and start; the screen seeds the state when it is first created.
 */
class LineEditFragmentViewModel : ViewModel() {

  val stateSubject: BehaviorRelay<State> = BehaviorRelay.create()

  /**
   * The line being edited ([operation], with its undo and redo stacks; null until its points are loaded), how a tap
   * edits it, whether taps snap to map features, whether the starting help shows, the units of the distance shown,
   * the map's last centre and scale, and the coordinate system of the map's points.
   */
  data class State(
      val operation: OperationState?,
      val tapMode: TapMode,
      val isSnapEnabled: Boolean,
      val isHelpShown: Boolean,
      val preferredUnits: DistanceSystem,
      val location: GeoPoint2dDegrees?,
      val zoomLevel: Float?,
      val coordinateSystem: GeoCoordinateSystem
  )
}
