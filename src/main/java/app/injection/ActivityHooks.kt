package app.injection

import android.content.Context
import androidx.activity.ComponentActivity
import app.settings3.ActivityDialogHandler
import app.settings3.ChinaAppUpdates

/**
 * Hook between activities and dependency injection.
 */
object ActivityHooks {
    /**
     * Creates an [ActivityDialogHandler] whose dialogs are the app's update check ([ChinaAppUpdates], the China app
     * stores' update service), which calls the given action when it ends.
     *
     * @param appContext The application context
     */
    @JvmStatic
    fun createActivityCallbacks(appContext: Context): app.settings3.ActivityDialogHandler =
        object : app.settings3.ActivityDialogHandler {
            override fun showFirst(activity: ComponentActivity, action: () -> Unit) {
                ChinaAppUpdates().check(activity, action)
            }

            // Behaves exactly like showFirst.
            override fun showSecond(activity: ComponentActivity, action: () -> Unit) {
                ChinaAppUpdates().check(activity, action)
            }
        }
}
