/*
 * Callback that receives Android Intents through onIntent, plus a separate reset signal.
 */
package device.pairing

import android.content.Intent

interface IntentCallback {
    fun onReset()

    fun onIntent(intent: Intent)
}
