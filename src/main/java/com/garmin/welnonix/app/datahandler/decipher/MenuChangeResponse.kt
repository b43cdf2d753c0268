package com.garmin.welnonix.app.datahandler.decipher

import app.settings.response.SettingsResponseParser
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import ui.message.InformationMessageOptions

/** What the device answered to a tap on a menu item: a message to show, and whether the settings close. */
data class MenuChangeResponse(
    val shouldEndInstantiation: Boolean = false,
    val informationMessage: InformationMessageOptions? = null
) {
    companion object {
        /** Sends the tap on [menuItemUid] of [compositionId]; without a device the answer is empty. */
        suspend fun handleMenuChange(compositionId: Int, menuItemUid: Int): MenuChangeResponse {
            val handler = WelnoNixInitializer.getGfdiDataHandler() ?: return MenuChangeResponse()
            val response = SettingsResponseParser.parse(handler.context, handler.setMenuChange(compositionId, menuItemUid))
            return MenuChangeResponse(response.shouldExitInstantiation, response.informationMessage)
        }
    }
}
