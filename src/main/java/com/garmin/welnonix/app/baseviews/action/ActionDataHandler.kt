package com.garmin.welnonix.app.baseviews.action

import actionview.ActionSubtext
import app.settings.response.DeviceSettingsResponse
import app.ui2.RowLookup
import app.util.JsonUtil
import app.util.TaggedLogger
import com.garmin.welnonix.app.util.toLocalizedStringsBundle
import com.garmin.welnonix.app.baseviews.information.LocalizedStringsBundle
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import ui.message.InformationMessageOptions

/**
 * Interprets information from the device into a simple model that reflects results from the UI that was generated.
 */
class ActionDataHandler {

    companion object {
        private val logger = TaggedLogger("ActionDataHandler")

        /**
         * Handle the GFDI upload for the onClick of an Action row.
         *
         * @param compositionId Unique identifier for the composition from the device.
         * @param rowId Unique identifier for the row from the device.
         * @return a [DeviceSettingsResponse]
         */
        suspend fun actionClick(compositionId: Int, rowId: Int): DeviceSettingsResponse {
            logger.logInfo("actionClick: Initiate Action event to device")
            // Null when the GFDI handler is not available or the device sent no reply; both cases
            // fall through to the default response below.
            val serializedResponse = WelnoNixInitializer.getGfdiDataHandler()?.setOnActionClickListener(compositionId, rowId)
            if (serializedResponse != null) {
                val jsonResponse: HashMap<String, Any?> = JsonUtil.parseJsonMap(serializedResponse)
                // An absent or non-map value leaves updated null instead of failing the cast.
                val updated: HashMap<String, Any>? = jsonResponse[ViewKeys.UPDATED_SETTINGS.key] as? HashMap<String, Any>
                // A missing or non-Boolean flag is read as false.
                val exit: Boolean = jsonResponse[ViewKeys.EXIT_INSTANTIATION.key] as? Boolean ?: false
                val invalidate: Boolean = jsonResponse[ViewKeys.INVALIDATE.key] as? Boolean ?: false
                var messageOptions: InformationMessageOptions? = null
                (jsonResponse[ViewKeys.INFORMATION_MESSAGE.key] as? HashMap<String, Any>)?.let { informationMessage ->
                    val neutralText: LocalizedStringsBundle = (informationMessage[ViewKeys.NEUTRAL_TEXT.key] as? Map<String, String>).toLocalizedStringsBundle()
                    val title: LocalizedStringsBundle = (informationMessage[ViewKeys.TITLE.key] as? Map<String, String>).toLocalizedStringsBundle()
                    val messageMap = informationMessage[ViewKeys.MESSAGE.key] as? Map<String, String>
                    val message: LocalizedStringsBundle = messageMap.toLocalizedStringsBundle()
                    // Only build the message options when the device actually sent a message
                    messageOptions = messageMap?.let { InformationMessageOptions(title, message, neutralText = neutralText) }
                }
                // messageOptions stays null when no information message was sent, or when it held
                // no message text.
                return DeviceSettingsResponse(exit, invalidate, updated, messageOptions)
            }
            logger.logError("Did not receive response for Action Row - $rowId for composition $compositionId")
            // Reached whenever no reply arrived, so the caller gets a default-constructed response
            // instead of an exception.
            return DeviceSettingsResponse()
        }

        /**
         * Transform an Action row to an [ActionSubtext].
         *
         * @param dataValue JSON structure from the device
         * @param rowId Unique identifier row from within the dataValue.
         * @return [ActionSubtext]
         */
        fun toActionSubtext(dataValue: Map<String, Any>, rowId: Int): ActionSubtext? {
            // Null only when the row is absent; a row without action settings or subtext still
            // yields an ActionSubtext.
            RowLookup.findRow(dataValue, rowId)?.let { rowValue ->
                val actionSettings: MutableMap<String, Any>? = rowValue[ViewKeys.ACTION_SETTINGS.key] as? MutableMap<String, Any>
                val subtext: LocalizedStringsBundle = (actionSettings?.get(ViewKeys.SUBTEXT.key) as? MutableMap<String, String>).toLocalizedStringsBundle()
                return ActionSubtext(subtext)
            }
            return null
        }
    }
}
