package app.map2

import android.widget.ImageView
import com.garmin.android.apps.explore.R
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * Shows the current map mode as an icon and turns each event from view.clicks() into a CycleMapMode
 * request.
 */
class MapModeButtonBinder (view: ImageView) {

  val mapModeConsumer: Consumer<MapMode> =
    Consumer { mapMode: MapMode -> updateIcon(view, mapMode) }

  val cycleEvents: Observable<MapViewUiEvent.CycleMapMode> =
    view.clicks().map { MapViewUiEvent.CycleMapMode }

  /**
   * The when is exhaustive, so a new MapMode subclass will not compile until it has an icon.
   */
  private val MapMode.icon: Int get() = when (this) {
    is MapMode.LockedCourseUpMode -> R.drawable.ic_em_map_headingup_black_24dp
    MapMode.LockedNorthUpMode -> R.drawable.ic_em_map_northup_black_24dp
    is MapMode.UnlockedMode -> R.drawable.ic_em_map_unlocked_black_24dp
  }

  private fun updateIcon(view: ImageView, mapMode: MapMode) {
    view.setImageResource(mapMode.icon)
  }
}
