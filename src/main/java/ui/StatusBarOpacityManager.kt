/*
 * Ties the status bar color to navigation. When the observed lifecycle is created, a destination
 * listener is registered on the nav controller, and it is removed again on destroy. Each
 * destination change maps the destination id to an opacity, then to a color resource that is
 * written to the window's status bar.
 */
package ui

import android.content.Context
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.garmin.android.apps.explore.R
import javax.inject.Provider

/**
 * Sets the status bar color from the current navigation destination: translucent on the map,
 * opaque everywhere else.
 */
class StatusBarOpacityManager(
    private val context: Context,
    private val window: Window,
    private val providesNavController: Provider<NavController>
) : LifecycleObserver {

    /**
     * The provider is read on each access instead of once, so the controller is only looked up
     * when a lifecycle callback runs.
     */
    private val navController get() = providesNavController.get()

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        navController.addOnDestinationChangedListener(destinationListener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The listener is a single stored instance, so this removes exactly the one added in
        // onCreate.
        navController.removeOnDestinationChangedListener(destinationListener)
    }

    private val destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        applyStatusBarColor(currentOpacityFor(destination))
    }

    private fun currentOpacityFor(destination: NavDestination): StatusBarOpacity {
        return when (destination.id) {
            // Only the map id is translucent; any other destination, including newly added ones,
            // falls through to opaque.
            R.id.map -> StatusBarOpacity.TRANSLUCENT
            else -> StatusBarOpacity.OPAQUE
        }
    }

    private fun applyStatusBarColor(opacity: StatusBarOpacity) {
        val newColorRes = when (opacity) {
            StatusBarOpacity.OPAQUE -> R.color.app_status_background
            StatusBarOpacity.TRANSLUCENT -> R.color.app_status_background_translucent
        }
        window.statusBarColor = ContextCompat.getColor(context, newColorRes)
    }

    enum class StatusBarOpacity {
        OPAQUE, TRANSLUCENT
    }
}
