/*
 * Navigation directions for the presets screen. The companion factory builds an action carrying a
 * thread string, a device unit id and a hide-entry flag, and the action exposes them as a Bundle
 * keyed by literal names.
 */
package app.presets

import android.os.Bundle
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class PresetsFragmentDirections private constructor() {
    data class ActionPresetsToMessageThread(
        val messageThread: String,
        val deviceUnitId: Long,
        val hideMessageEntry: Boolean
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_presets_to_messageThread

        /**
         * A fresh Bundle is built on every read, and the keys are the literal argument names, so
         * they must stay in step with whatever reads them.
         */
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("messageThread", messageThread)
                putLong("deviceUnitId", deviceUnitId)
                putBoolean("hideMessageEntry", hideMessageEntry)
            }
        }
    }

    companion object {
        fun actionPresetsToMessageThread(
            messageThread: String,
            deviceUnitId: Long,
            hideMessageEntry: Boolean
        ): NavDirections = ActionPresetsToMessageThread(messageThread, deviceUnitId, hideMessageEntry)
    }
}
