package app.alvitia.callback

import com.garmin.android.gncs.IGNCSAppCallback
import app.pairing3.PairingConfig
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Handles GNCS SDK callbacks.
 */
class GncsAppCallback(private val explorePairingDelegate: PairingConfig) : IGNCSAppCallback {

    /**
     * Whether the library may ask for notification access
     */
    private var libraryAskAllowed = AtomicBoolean(true)

    override fun userBlocksNotificationAccessRequests() {}
    override fun allowLibraryAskForNotificationAccess(): Boolean {
        // Once the pairing config is initialized, asks are refused even while libraryAskAllowed is
        // true.
        return libraryAskAllowed.get() && !explorePairingDelegate.isInitialized
    }
}
