/*
 * Turns a JSON settings-change reply into a DeviceSettingsResponse by reading four keys from the
 * parsed map. Each key falls back to null or false when it is missing or holds another type. A
 * non-empty information-message map goes to InformationMessageHelper with the context to build
 * display options.
 */
package app.settings.response

import android.content.Context
import app.util.JsonUtil
import com.garmin.welnonix.app.baseviews.information.InformationMessageHelper
import com.garmin.welnonix.app.constants.ViewKeys
import com.google.gson.annotations.SerializedName

class SettingsResponseParser {
    companion object Reader {
        /**
         * Gson maps the JSON fields handle, text and formatArgs onto these properties through
         * their SerializedName annotations.
         */
        data class FormattableString(@SerializedName("handle") private val handle: String?,
                                     @SerializedName("text") private val text: String?,
                                     @SerializedName("formatArgs") private val formatArgs: List<String>?)

        data class InformationMessage(@SerializedName("title") private val title: FormattableString?,
                                      @SerializedName("message") private val message: FormattableString?,
                                      @SerializedName("neutralText") private val neutralText: FormattableString?)

        fun parse(context: Context, settingsChangeResponse: String?): DeviceSettingsResponse {
            if (settingsChangeResponse != null) {
                val map = JsonUtil.parseJsonMap(settingsChangeResponse)
                // The safe cast gives null when the value is missing or is not a HashMap, so a
                // wrong type does not throw here.
                val updatedSettingsMap = map[ViewKeys.UPDATED_SETTINGS.key] as? HashMap<String, Any>
                val shouldExit = map[ViewKeys.EXIT_INSTANTIATION.key] as? Boolean ?: false
                val validate = map[ViewKeys.INVALIDATE.key] as? Boolean ?: false
                val informationMessageMap = map[ViewKeys.INFORMATION_MESSAGE.key] as? HashMap<String, Any>
                // An empty map is treated like a missing one, so no options are built for {}.
                val informationOptions = if (informationMessageMap.isNullOrEmpty()) {
                    null
                } else {
                    InformationMessageHelper.create(context, informationMessageMap)
                }
                return DeviceSettingsResponse(shouldExit, validate, updatedSettingsMap, informationOptions)
            }
            /**
             * A null reply gives the all-default response rather than an error.
             */
            return DeviceSettingsResponse()
        }
    }
}
