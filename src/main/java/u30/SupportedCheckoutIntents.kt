package u30

import android.content.Context
import android.content.Intent
import ui.devices.pairing.DeviceSetupActivity
import ui.devices.pairing.SupportedDevice

/**
 * The intent that opens the pairing screen for a supported device, handing on the app and intent to
 * return to, the device's unit id (the pairing endpoint, -1 when unknown) and whether the user just
 * signed in.
 */
fun Context.getIntentForSupportedCheckoutActivity(
    device: SupportedDevice,
    returnPackageName: String,
    returnIntentName: String,
    endpoint: Long,
    isNewLogin: Boolean
): Intent = DeviceSetupActivity.createIntent(
    this, device, null, returnPackageName, returnIntentName, endpoint, isNewLogin
)
