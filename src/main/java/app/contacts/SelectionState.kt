package app.contacts

import ui.messages.contacts.ImportPage

/**
 * Each selection defaults to the first entry of its list. Passing null explicitly still overrides
 * that.
 */
data class SelectionState(
    val page: ImportPage = ImportPage.Phone,
    val availablePhoneNumbers: List<ContactImporter.LabeledAddress>? = null,
    val selectedPhoneNumber: String? = availablePhoneNumbers?.firstOrNull()?.address,
    val availableEmailAddresses: List<ContactImporter.LabeledAddress>? = null,
    val selectedEmail: String? = availableEmailAddresses?.firstOrNull()?.address
) {
    /**
     * A null list counts as empty, so zero or one address never needs a choice.
     */
    val hasMultiplePhoneNumbers: Boolean = (availablePhoneNumbers ?: emptyList()).size > 1

    val hasMultipleEmails: Boolean = (availableEmailAddresses ?: emptyList()).size > 1

    /**
     * returns true if every address list with several entries has a non-blank selection
     * and, when there are several emails, the email page is shown
     */
    val isValid: Boolean
        get() {
            if (hasMultiplePhoneNumbers && (selectedPhoneNumber == null || selectedPhoneNumber!!.isBlank())) {
                return false
            }
            // With several emails the state only becomes valid once the email page is shown, so
            // finishing on the phone page is refused.
            if (hasMultipleEmails && (selectedEmail == null || selectedEmail!!.isBlank() || page != ImportPage.Email)) {
                return false
            }
            return true
        }

    fun goToAdjacentPage(forward: Boolean): SelectionState {
        // moves to the adjacent page if that page has several addresses
        val newPage = if (forward) {
            when {
                page == ImportPage.Phone && hasMultipleEmails -> {
                    ImportPage.Email
                }
                else -> page
            }
        } else {
            when {
                page == ImportPage.Email && hasMultiplePhoneNumbers -> {
                    ImportPage.Phone
                }
                else -> page
            }
        }

        // must have a phone number selected if we're on that page
        val newSelectedPhoneNumber = selectedPhoneNumber ?: availablePhoneNumbers?.firstOrNull()?.address.takeIf {
            newPage == ImportPage.Phone
        }
        // must have an email selected if we're on that page
        val newSelectedEmail = selectedEmail ?: availableEmailAddresses?.firstOrNull()?.address.takeIf {
            newPage == ImportPage.Email
        }
        return copy(
            page = newPage,
            selectedPhoneNumber = newSelectedPhoneNumber,
            selectedEmail = newSelectedEmail
        )
    }

    /**
     * The address is stored for the list of the current page. It is not checked against that list.
     */
    fun withSelectedAddress(selectedAddress: String): SelectionState {
        return when (page) {
            ImportPage.Email -> copy(selectedEmail = selectedAddress)
            ImportPage.Phone -> copy(selectedPhoneNumber = selectedAddress)
        }
    }

    /**
     * Returning is only offered when there is more than one phone number to choose from.
     */
    fun canReturnToPhonePage(): Boolean = page != ImportPage.Phone && hasMultiplePhoneNumbers
}
