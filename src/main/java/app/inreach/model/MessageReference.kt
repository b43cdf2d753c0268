/*
 * Points a message at a contact reference or at a preset by numeric code, or carries quick text
 * itself rather than referencing anything.
 */
package app.inreach.model

sealed class MessageReference {
    data class ContactReference(val contactReference: app.inreach.model.ContactReference) : MessageReference()
    data class PresetReference(val presetCode: UInt) : MessageReference()
    data class QuickTextNotReallyAReference(val quickText: QuickText) : MessageReference()
}
