/*
 * Wraps either an app contact or a synced preset message as a single selectable choice.
 */
package app.inreach.model

import com.garmin.explore.devicedefs.smart.ContactSyncModel

sealed class ContactSelection {
    data class Contact(val contact: app.inreach.model.Contact) : ContactSelection()
    data class PresetMessage(val presetMessage: ContactSyncModel.PresetMessage) : ContactSelection()
}
