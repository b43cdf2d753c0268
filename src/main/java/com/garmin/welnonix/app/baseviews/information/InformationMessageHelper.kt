package com.garmin.welnonix.app.baseviews.information

import android.app.Activity
import android.content.Context
import app.dialogs.UserDialogsHelper
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.util.toLocalizedStringsBundle
import ui.message.InformationMessageOptions

/**
 * Shows an information message that the device sent (title, message and the text of its one button)
 * as a dialog in the settings activity.
 */
object InformationMessageHelper {

    /**
     * Resolves the message's texts with [transform] and shows them; [action] runs when the user
     * acknowledges the message.
     */
    fun displayInformationMessage(
        context: Context,
        activity: Activity,
        transform: Transform,
        informationMessage: InformationMessageOptions,
        action: () -> Unit
    ) {
        val dialog = UserDialogsHelper.createDialog(
            context,
            dialogTitle = transform.resolveText(informationMessage.title).takeIf { it.isNotEmpty() },
            dialogMessage = transform.resolveText(informationMessage.message).takeIf { it.isNotEmpty() },
            positiveButtonDataPair = Pair(transform.resolveText(informationMessage.neutralText)) { _, _ -> action() }
        )
        UserDialogsHelper.showDialog(dialog, activity)
    }

    /**
     * The options of an information message that the device sent: each text is either a plain string
     * (the device's own text) or a text map (handle, text, format arguments).
     */
    fun create(context: Context, informationMessage: Map<String, Any?>): InformationMessageOptions =
        InformationMessageOptions(
            title = toBundle(informationMessage[ViewKeys.TITLE.key]),
            message = toBundle(informationMessage[ViewKeys.MESSAGE.key]),
            neutralText = toBundle(informationMessage[ViewKeys.NEUTRAL_TEXT.key])
        )

    private fun toBundle(value: Any?): LocalizedStringsBundle =
        if (value is String) LocalizedStringsBundle(null, text = value) else (value as? Map<String, Any?>).toLocalizedStringsBundle()
}
