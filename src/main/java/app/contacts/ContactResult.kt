/*
 * Lists the results a contacts flow can produce: a loaded name with labeled phone and email lists
 * (each may be null), a chosen address, a done flag, or idle.
 */
package app.contacts

sealed class ContactResult {
    data class LoadDataResult(
            val firstName: String?,
            val lastName: String?,
            val availablePhoneNumbers: List<ContactImporter.LabeledAddress>?,
            val availableEmails: List<ContactImporter.LabeledAddress>?): ContactResult()

    data class SelectAddressResult(val selectedAddress: String): ContactResult()

    data class NextResult(val done: Boolean): ContactResult()

    object Idle: ContactResult()
}
