package com.garmin.welnonix.app.features.wifi

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.garmin.android.apps.explore.R

/**
 * The Wi-Fi screens' prompts.
 */
class WifiUtil {

    /**
     * Asks whether to test the connection to the network [networkName] that was just added; [onAnswer] gets true for
     * yes and false for not now (or when the dialog is cancelled).
     */
    fun showTestNetworkRequest(activity: Activity, networkName: String, onAnswer: (Boolean) -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.title_test_network_connection)
            .setMessage(activity.getString(R.string.message_test_network_fmt, networkName))
            .setPositiveButton(R.string.button_title_ok) { _, _ -> onAnswer(true) }
            .setNegativeButton(R.string.button_title_not_now) { _, _ -> onAnswer(false) }
            .setOnCancelListener { onAnswer(false) }
            .show()
    }

    companion object {
        val instance = WifiUtil()
    }
}
