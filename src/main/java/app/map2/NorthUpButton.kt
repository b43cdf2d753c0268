/*
 * Shows a button that turns against the map's bearing and emits a set-north-up event on each
 * click. Example: a bearing of π/2 radians sets the rotation to -90 degrees.
 */
package app.map2

import android.view.View
import android.widget.ImageButton
import com.jakewharton.rxbinding3.view.clicks
import kotlin.math.PI
import qs.Angle
import io.reactivex.Observable

class NorthUpButton(
    val button: ImageButton
) : MapCamera {
    override fun setBearing(bearing: Angle, animated: Boolean) {
        with(button) {
            visibility = View.VISIBLE
            // Counter-rotate the button so it keeps pointing north
            rotation = -(bearing.radians * (180 / PI)).toFloat()
        }
    }

    val events: Observable<MapViewUiEvent.SetNorthUp> =
        button.clicks().map { MapViewUiEvent.SetNorthUp }

    /**
     * Hides the button whatever the visible flag is; the next setBearing makes it visible again.
     */
    override fun setUiVisible(visible: Boolean) {
        button.visibility = View.GONE
    }

}
