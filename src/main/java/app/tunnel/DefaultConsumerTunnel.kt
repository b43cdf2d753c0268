/*
 * Supplies a fallback ConsumerTunnel whose hooks log an entry message and opt out of each
 * customization: the accessories row is hidden, the settings intent and transforms come back null,
 * and the exit and launch callbacks do nothing more. Wifi delegate and dialog creation fall
 * through to the interface defaults, so asking for a Wifi delegate throws IllegalStateException
 * and dialog requests return null.
 */
package app.tunnel

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import app.transform.device.TransformHost
import app.util.TaggedLogger
import com.garmin.welnonix.app.transforms.base.Transform

class DefaultConsumerTunnel: ConsumerTunnel {
    private val logger = TaggedLogger("DefaultConsumerTunnel")

    override fun shouldShowAvailableAccessoriesRow(): Boolean {
        logger.logInfo("shouldShowAvailableAccessoriesRow:")
        return false
    }

    override fun onExit(code: Int, restart: Boolean) {
        logger.logInfo("onExit:")
    }

    override fun getCustomAppSettingsIntent(context: Context, externalSettings: String, title: String?): Intent? {
        logger.logInfo("getCustomAppSettingsIntent:")
        // Null means the caller falls back to the app's own settings, per the interface contract.
        return null
    }

    override fun onRTSLaunchState(success: Boolean) {
        logger.logInfo("onRTSLaunchState:")
    }

    /**
     * The interface default throws IllegalStateException, so a caller that needs a Wifi delegate
     * must use a tunnel that overrides this.
     */
    override fun getWifiDelegate(): TransformHost {
        return super.getWifiDelegate()
    }

    override fun createDialog(
        context: Context,
        dialogTitle: String?,
        dialogMessage: String?,
        positiveButtonDataPair: Pair<String, DialogInterface.(Int) -> Unit>,
        negativeButtonDataPair: Pair<String, DialogInterface.(Int) -> Unit>?,
        neutralButtonDataPair: Pair<String, DialogInterface.(Int) -> Unit>?,
        listViewItemsDataPair: Pair<Array<String>, DialogInterface.(Int) -> Unit>?,
        cancelOnTouchOutside: Boolean
    ): Dialog? {
        // Yields the interface default's null, which tells the caller to build its standard
        // dialog.
        return super.createDialog(
            context,
            dialogTitle,
            dialogMessage,
            positiveButtonDataPair,
            negativeButtonDataPair,
            neutralButtonDataPair,
            listViewItemsDataPair,
            cancelOnTouchOutside
        )
    }

    override fun getTransforms(context: Context, transformType: String): Transform?{
        logger.logInfo("getTransforms:")
        return null
    }
}
