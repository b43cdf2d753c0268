/*
 * Records the displayed map type, shows a banner naming the new type for five seconds on a
 * transparent common map whose type changed, then hides the pick progress.
 */
package ui.map

import android.view.View
import com.garmin.android.apps.explore.R
import kotlinx.coroutines.delay
import kotlin.Pair

internal suspend fun MapFragment.onMapTypeChanged(mapTypeChangedEvent: Pair<Boolean, String>) {
    val (isCommonMapWithTransparentBackground, mapTypeDisplayableName) = mapTypeChangedEvent

    val settings = getSettingsViewModelFromFragment()
    val shouldNotify =
        (isCommonMapWithTransparentBackground &&
                (settings.getDisplayedMapType() != this.getMapViewModel().getState().getMapType()))

    // Saved after the comparison, so a repeat event with the same map type shows no banner.
    settings.setDisplayedMapType(this.getMapViewModel().getState().getMapType())
    if (shouldNotify) {
        with(this.getViewsFromFragment().mapTypeBanner) {
            container.visibility = View.VISIBLE
            labelText.text = this@onMapTypeChanged.getString(
                R.string.displayed_map_type_label, mapTypeDisplayableName
            )

            delay(5000)
        }
    }
    this.hideMapPickProgress()
}
