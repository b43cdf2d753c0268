package com.garmin.welnonix.app.baseviews.information

import android.app.Activity
import android.content.Context
import app.dialogs.UserDialogsHelper
import com.garmin.welnonix.app.transforms.base.Transform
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
}
