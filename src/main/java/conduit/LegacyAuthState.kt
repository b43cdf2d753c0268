package conduit

/**
 * Tells whether the legacy authentication of a device has already been evaluated.
 */
interface LegacyAuthState {
    fun evaluated(): Boolean
}
