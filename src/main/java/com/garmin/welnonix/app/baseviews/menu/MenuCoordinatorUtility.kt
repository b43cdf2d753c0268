package com.garmin.welnonix.app.baseviews.menu

import androidx.fragment.app.Fragment
import com.garmin.welnonix.app.baseviews.information.InformationMessageHelper
import com.garmin.welnonix.app.datahandler.decipher.MenuChangeResponse
import com.garmin.welnonix.app.presentationlayer.SettingsDeviceActivity
import com.garmin.welnonix.app.util.isResumed
import app.util.TaggedLogger
import app.settings.menu.SimpleMenuItem

class MenuCoordinatorUtility {
    companion object {

        private val logger = TaggedLogger("MenuCoordinatorUtility")

        /**
         * handleMenuChangeResponse
         *
         * Method to handle the menu change response data and execute the necessary actions.
         * If an information message should be displayed, it handles the creation and display of the message.
         * Upon acknowledgment of the message, the instantiation is ended if required.
         * If no informational message is required, instantiation is ended immediately if the response demands it.
         *
         * @param fragment The [Fragment] hosting this coordinator, used for displaying dialogs and obtaining context.
         * @param menuChangeResponse The [MenuChangeResponse] object containing information about
         *                           the menu change response, including an optional informational message
         *                           and a flag indicating if the instantiation should end.
         */
        fun handleMenuChangeResponse(fragment: Fragment, menuChangeResponse: MenuChangeResponse) {
            logger.logInfo("handleMenuChangeResponse")

            // Nothing happens, not even ending reinstantiation, when the fragment is detached or
            // its host is not a SettingsDeviceActivity.
            val settingsActivity = fragment.activity as? SettingsDeviceActivity ?: return

            menuChangeResponse.informationMessage?.let { informationMessage ->
                logger.logInfo("handleMenuChangeResponse: information message is available, displaying it")
                // The dialog is shown only while the activity is resumed. Otherwise the message is
                // dropped and finishReinstantiation is not called, even if shouldEndInstantiation
                // is set.
                if (settingsActivity.isResumed()) {
                    InformationMessageHelper.displayInformationMessage(
                        context = fragment.requireContext(),
                        activity = settingsActivity,
                        transform = SimpleMenuItem(fragment.requireContext()),
                        informationMessage = informationMessage
                    ) {
                        // Runs on acknowledgment, so reinstantiation ends only after the user has
                        // dismissed the message.
                        if (menuChangeResponse.shouldEndInstantiation) {
                            settingsActivity.finishReinstantiation()
                        }
                    }
                } else {
                    logger.logError("handleMenuChangeResponse: activity is not running, can not display information message")
                }
            } ?: run {
                // With no message to show, reinstantiation ends at once when requested.
                if (menuChangeResponse.shouldEndInstantiation) {
                    settingsActivity.finishReinstantiation()
                }
            }
        }

    }
}
