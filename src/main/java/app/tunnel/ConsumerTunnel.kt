package app.tunnel

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import app.transform.device.TransformHost
import com.garmin.welnonix.app.transforms.base.Transform

/**
 * Consumer tunnel (client tunnel) allows the consumer of a library to receive some of the specific library operations
 * and have a chance to override them and provide their own behavior
 */
interface ConsumerTunnel {
    /**
     * Allows consumer to enable/disable the display of the Available Accessories section
     *
     * @return True if the Available Accessories section should be shown, false otherwise
     */
    fun shouldShowAvailableAccessoriesRow(): Boolean

    /**
     * Allows consumer to receive a notification on exiting the library for optional actions
     *
     * @param code Exit code from invoking destroy
     * @param restart True if the library UI is being relaunched, false otherwise
     */
    fun onExit(code: Int, restart: Boolean)

    /**
     * Allows consumer to present external application settings for the application that consumes the library. Some of
     * the items require external applications for collecting the user input, consumer may not have settings for the app
     * except for the entry parameters to the library
     *
     * @param context Context that can be used to invoke intent if necessary
     * @param externalSettings - setting name that is an external transform type
     * @param title - item title preset on the settings entry point
     *
     * @return Intent for sending the user to the settings page if not null, or the app own settings when returning null
     */
    fun getCustomAppSettingsIntent(context: Context, externalSettings: String, title: String?): Intent?

    /**
     * Allows consumer to receive notification of RTS launch
     *
     * @param success Status of the launch (true - successful, false - otherwise)
     */
    fun onRTSLaunchState(success: Boolean)

    /**
     * Allows consumer to receive get access to the device host that provides the functionality required by some
     * of the transforms (e.g. Wifi) and provide a customized one too
     *
     * @return Wifi delegate instance for the external transforms that require it, such as Wifi settings
     */
    fun getWifiDelegate(): TransformHost {
        // No usable default exists. Any implementation that does not override this throws on the
        // first call. Only consumers that never reach the library's Wifi flow can rely on it;
        // anything using a Wifi transform must override it.
        throw IllegalStateException("Consumers using the library's Wifi flow must supply a delegate")
    }

    /**
     * Provide a custom dialog to be displayed on the consumer side or return null to provide the same type of the dialog
     * as the tunnel would have invoked itself
     *
     * @param context Context that can be used to invoke dialog
     * @param dialogTitle Title to show in the dialog
     * @param dialogMessage Message to show in the dialog
     * @param positiveButtonDataPair Mandatory parameters for the positive button to add to the view
     * @param negativeButtonDataPair Optional parameters for the negative button to add to the view
     * @param neutralButtonDataPair Optional parameters for the neutral button to add to the view
     * @param listViewItemsDataPair Optional parameters for the list view items to add to the view
     * @param cancelOnTouchOutside Set if the dialog should be cancelled if touched outside of the view
     *
     * @return Dialog instance (without displaying it) or null if the standard one should be generated
     */
    fun createDialog(
        context: Context,
        dialogTitle: String?,
        dialogMessage: String?,
        positiveButtonDataPair: Pair<String, DialogInterface.(Int) -> Unit>,
        negativeButtonDataPair: Pair<String, DialogInterface.(Int) -> Unit>?,
        neutralButtonDataPair: Pair<String, DialogInterface.(Int) -> Unit>?,
        listViewItemsDataPair: Pair<Array<String>, DialogInterface.(Int) -> Unit>?,
        cancelOnTouchOutside: Boolean
    ): Dialog? {
        // Null is the contract's signal that the caller should build its standard dialog from
        // these same arguments. Overrides that only want to customise some cases can return null
        // for the rest. A returned Dialog must not already be shown, because the caller decides
        // when to display it.
        return null
    }

    /**
     * Provide custom transforms to the tunnel
     *
     * @param context provide context if something needs to be done on creation
     * @param transformType String transform id
     *
     * @return An instance of transform
     */
    fun getTransforms(context: Context, transformType: String): Transform?
}
