package devicesetup

import android.content.Context
import android.content.Intent
import ui.devices.pairing.DeviceSetupActivity
import ui.devices.pairing.SupportedDevice

/**
 * The intent that opens the device setup (pairing) for a supported device found from part numbers, when the app is
 * started to pair a device: by another app, which is returned to after the setup, or by a deep link that may name the
 * device's pairing endpoint. The setup screen builds it.
 */
object DeviceSetupIntents {
    const val EXTRA_SUPPORTED_DEVICE = "supportedDevice"
    const val EXTRA_RETURN_PACKAGE_NAME = "returnPackageName"
    const val EXTRA_RETURN_INTENT_NAME = "returnIntentName"
    const val EXTRA_ENDPOINT = "endpoint"
    const val EXTRA_IS_NEW_LOGIN = "isNewLogin"

    fun create(
        context: Context,
        device: SupportedDevice,
        returnPackageName: String,
        returnIntentName: String,
        endpoint: Long,
        isNewLogin: Boolean,
    ): Intent = DeviceSetupActivity.createIntent(
        context, device, null, returnPackageName, returnIntentName, endpoint, isNewLogin
    )
}
