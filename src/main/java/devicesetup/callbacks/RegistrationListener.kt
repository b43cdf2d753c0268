package devicesetup.callbacks

/**
 * Gets the user's answer to whether the device is registered on this account.
 */
fun interface RegistrationListener {
    fun onRegistrationResult(register: Boolean)
}
