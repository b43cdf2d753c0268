package alvefen

import android.view.View
import androidx.fragment.app.Fragment
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

/**
 * Helper to display integer picker dialogs.
 */
class WelriTecHelper {

    companion object ClickBinder {

        /**
         * RTS logger.
         */
        private val logger: TaggedLogger = TaggedLogger("WelriTecClickHelper")

        /**
         * Add a click handler for this option.
         */
        fun attachClickListener(
            fragment: Fragment,
            view: View,
            welriTecTransform: WelriTecTransform,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>
        ) {
            logger.logInfo("setWelriTecClickListener: ")
            // The connection is checked on each click rather than when the listener is attached.
            // When it is down, the click does nothing.
            view.setOnClickListener {
                // Validate connection before launching the dialog.
                if (BluetoothHelper.isSettingsActivityReady(fragment)) {
                    // A new dialog is built per click, so the range and selection are read fresh
                    // from the view model every time.
                    WelriTecDialog(fragment, welriTecTransform, settingsViewModel, viewAttrs).show()
                }
            }
        }
    }
}
