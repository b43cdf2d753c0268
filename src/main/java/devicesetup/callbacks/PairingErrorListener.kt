/*
 * Listener for pairing failures and connection state changes.
 */
package devicesetup.callbacks

import com.garmin.device.pairing.PairingException

interface PairingErrorListener {
    fun onPairingError(exception: PairingException)
    fun onConnectionStateChanged(connected: Boolean)
}
