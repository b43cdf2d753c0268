package app.settings3

import android.app.Activity

/**
 * The update check of installs in the China environment, which get their updates from the app stores there rather
 * than from the Play Store. Stand-in: those stores' update service is outside code that this build does not have, so
 * the check finds no update and ends at once, telling the caller.
 */
class ChinaAppUpdates {

    fun check(activity: Activity, onFinished: () -> Unit) {
        onFinished()
    }
}
