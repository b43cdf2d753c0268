/*
 * Holds one contact's identity, name, organization and three reachable addresses (email, mobile,
 * inreach), each address and the name paired with a nullable edit time. Every field except uuid
 * may be null. equals and hashCode cover all twelve fields, so they act as a full snapshot
 * comparison rather than an identity check. Two contacts with the same uuid but a different edit
 * time or spelling are not equal, and can sit side by side in a HashSet.
 */
package app.inreach.model

import java.util.Date
import java.util.UUID

class Contact(
    val uuid: UUID,
    val readOnly: Boolean?,
    val nameEditTime: Date?,
    val firstName: String?,
    val lastName: String?,
    val organization: String?,
    val emailEditTime: Date?,
    val email: String?,
    val mobileEditTime: Date?,
    val mobile: String?,
    val inreachEditTime: Date?,
    val inreach: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Contact) return false
        // Only uuid is non-null, so this check needs no null handling; every later field compares
        // null equal to null.
        if (uuid != other.uuid) return false
        if (readOnly != other.readOnly) return false
        // Date equality compares millisecond instants, so two Date objects for the same moment
        // count as equal here.
        if (nameEditTime != other.nameEditTime) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (organization != other.organization) return false
        if (emailEditTime != other.emailEditTime) return false
        if (email != other.email) return false
        if (mobileEditTime != other.mobileEditTime) return false
        if (mobile != other.mobile) return false
        if (inreachEditTime != other.inreachEditTime) return false
        if (inreach != other.inreach) return false
        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 before adding the next field's hash, so swapping two field
        // values usually changes the result; null fields add 0.
        var result = uuid.hashCode()
        result = 31 * result + (readOnly?.hashCode() ?: 0)
        result = 31 * result + (nameEditTime?.hashCode() ?: 0)
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (organization?.hashCode() ?: 0)
        result = 31 * result + (emailEditTime?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (mobileEditTime?.hashCode() ?: 0)
        result = 31 * result + (mobile?.hashCode() ?: 0)
        result = 31 * result + (inreachEditTime?.hashCode() ?: 0)
        result = 31 * result + (inreach?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Contact(uuid=$uuid, readOnly=$readOnly, nameEditTime=$nameEditTime, firstName=$firstName, lastName=$lastName, organization=$organization, emailEditTime=$emailEditTime, email=$email, mobileEditTime=$mobileEditTime, mobile=$mobile, inreachEditTime=$inreachEditTime, inreach=$inreach)"
    }
}
