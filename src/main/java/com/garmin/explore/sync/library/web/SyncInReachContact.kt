/*
 * Pairs a contact UUID with optional name, phone, email and inReach address parts; SupportedPart
 * names each of these four parts.
 */
package com.garmin.explore.sync.library.web

import java.util.UUID
import sync.model.ContactAddress

data class SyncInReachContact(
    val uuid: UUID,
    val namePart: ContactAddress.NameAddress?,
    val phonePart: ContactAddress.PhoneAddress?,
    val emailPart: ContactAddress.EmailAddress?,
    val inReachPart: ContactAddress.InReachAddress?
) {

    enum class SupportedPart {
        NAME,
        PHONE,
        EMAIL,
        INREACH
    }
}
