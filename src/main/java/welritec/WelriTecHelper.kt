package welritec

import android.view.View
import androidx.fragment.app.Fragment
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class WelriTecHelper {

    companion object Binder {
        private val clickLogger = TaggedLogger("WelriTecClickHelper")

        /**
         * Set the Onclick listener for integer input view. This is a modal dialog that allows users
         * to select an integer value from a keyboard or default value, which has minimum and maximum
         * defined. Also allows users to enter their custom Integer using keyboard.
         */
        fun bind(
            fragment: Fragment,
            view: View,
            integerInputTransform: IntegerInputTransform,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>
        )
            {
            clickLogger.logInfo("setIntegerInputClickListener: ")
            // A new dialog is built on every click, so it reads its options from the view model at
            // click time, not at bind time.
            view.setOnClickListener { handleClick(fragment, integerInputTransform, settingsViewModel, viewAttrs, it) }
        }

        private fun handleClick(
            fragment: Fragment,
            integerInputTransform: IntegerInputTransform,
            settingsViewModel: SettingsViewModel,
            viewAttributeMap: Map<String, Any>,
            viewThatWasClicked: View?
        )
            {
            // The dialog opens only while the device is connected. Otherwise the click is ignored
            // and the user sees no message.
            if (BluetoothHelper.isSettingsActivityReady(fragment)) {
                val dialog = IntegerInputDialog(fragment, integerInputTransform, settingsViewModel, viewAttributeMap)
                dialog.show()
            }
        }
    }
}
