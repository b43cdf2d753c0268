package devicesetup.callbacks

import com.garmin.device.pairing.PairingException

/**
 * The screen side of a BLE setup: the steps ask it for the user's answers (reset, registration),
 * hand it the first sync, and tell it how the setup ended.
 */
interface PasskeyPrompt {
    fun setSuccess(syncRequested: Boolean)

    fun showFailure(exception: PairingException)

    fun dismiss()

    fun hide()

    fun reset()

    fun showResetPrompt(listener: ResetPromptListener)

    fun promptRegistration(primaryDeviceName: String, listener: RegistrationListener)

    fun startSync(unitId: Long, isProfileRequired: Boolean, listener: SyncListener)
}
