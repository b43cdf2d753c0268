/*
 * A cancellable pairing step. runStep receives the current pairing state, a Context, a progress
 * listener and the passkey prompt it works with.
 */
package app.pairing2

import android.content.Context
import com.garmin.device.pairing.PairingState
import devicesetup.callbacks.PasskeyPrompt
import devicesetup.callbacks.SetupProgressListener

interface PairingStep : Cancellable<PasskeyPrompt> {

    fun runStep(
        pairingState: PairingState,
        context: Context,
        listener: SetupProgressListener,
        prompt: PasskeyPrompt
    )

}
