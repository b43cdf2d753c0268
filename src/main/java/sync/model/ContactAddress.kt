package sync.model

import java.util.Date

/**
 * Every value field is nullable, so a variant can carry only its derived flag and stamp.
 */
sealed class ContactAddress : Stamped {
    /**
     * Data class equality compares every field, including derived and timeStamp.
     */
    data class Name(
        val firstName: String?,
        val lastName: String?,
        val organization: String?,
        override val derived: Boolean,
        override val timeStamp: Date
    ) : ContactAddress()
    data class Phone(val smsNumber: String?, override val derived: Boolean, override val timeStamp: Date) :
        ContactAddress()
    data class Email(val email: String?, override val derived: Boolean, override val timeStamp: Date) :
        ContactAddress()
    data class InReach(
        val inReachAddress: String?,
        override val derived: Boolean,
        override val timeStamp: Date
    ) : ContactAddress()
}
