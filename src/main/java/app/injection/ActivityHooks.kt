package app.injection

import android.content.Context
import androidx.activity.ComponentActivity
import app.settings3.ActivityDialogHandler

/**
 * Hook between activities and dependency injection.
 */
object ActivityHooks {
    /**
     * Creates an [ActivityDialogHandler] that runs the given action right away.
     *
     * @param appContext The application context
     */
    @JvmStatic
    fun createActivityCallbacks(appContext: Context): app.settings3.ActivityDialogHandler =
        object : app.settings3.ActivityDialogHandler {
            // No dialog is shown: the action runs immediately on the calling thread.
            override fun showFirst(activity: ComponentActivity, action: () -> Unit) {
                action()
            }

            // Behaves exactly like showFirst.
            override fun showSecond(activity: ComponentActivity, action: () -> Unit) {
                action()
            }
        }
}
