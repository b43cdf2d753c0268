/*
 * Models a contact's address parts as a sealed type with four cases (name, SMS number, email and
 * inReach address), each stamped with a time and a derived flag.
 */
package sync.model

import java.util.Date

sealed class ContactAddress : Stamped {
    /**
     * Every name part is nullable, so a name may hold only an organization.
     */
    data class NameAddress(
        val firstName: String?,
        val lastName: String?,
        val organization: String?,
        override val derived: Boolean,
        override val timeStamp: Date
    ) : ContactAddress()
    data class PhoneAddress(val smsNumber: String?, override val derived: Boolean, override val timeStamp: Date) :
        ContactAddress()
    data class EmailAddress(val email: String?, override val derived: Boolean, override val timeStamp: Date) :
        ContactAddress()
    data class InReachAddress(
        val inReachAddress: String?,
        override val derived: Boolean,
        override val timeStamp: Date
    ) : ContactAddress()
}
