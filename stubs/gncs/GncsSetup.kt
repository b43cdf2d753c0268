// Stand-in for the setup entry of the maker's notification (GNCS) library (outside code, not served),
// where the app hands in its initializer. This build's notification code (com.garmin.android.gncs) sets
// itself up through GNCSListenerService.init, so the stand-in only keeps the initializer.
package gncs

object GncsSetup {

    /** The app's side of the notification set-up. */
    interface Initializer

    @Volatile
    private var initializer: Initializer? = null

    @JvmStatic
    fun setInitializer(initializer: Initializer) {
        this.initializer = initializer
    }
}
