/*
 * Carries a parsed settings-change reply; the defaults mean no exit, no invalidation, no updated
 * settings and no message.
 */
package app.settings.response

import ui.message.InformationMessageOptions

data class DeviceSettingsResponse(
    var shouldExitInstantiation: Boolean = false,
    var isInvalidate: Boolean = false,
    val updatedSettingsResponse: HashMap<String, Any>? = null,
    var informationMessage: InformationMessageOptions? = null
)
