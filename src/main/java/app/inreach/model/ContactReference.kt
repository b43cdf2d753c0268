/*
 * Holds the bookkeeping for one contact: its uuid, deleted and readOnly flags, and an edit time
 * for each of the name, email, mobile and inreach parts, without the values themselves. All fields
 * but uuid have defaults. So ContactReference(uuid) describes a contact that is not deleted, not
 * read-only and has no recorded edits.
 */
package app.inreach.model

import java.util.Date
import java.util.UUID

class ContactReference(
    val uuid: UUID,
    val deleted: Boolean = false,
    val readOnly: Boolean = false,
    val nameEditTime: Date? = null,
    val emailEditTime: Date? = null,
    val mobileEditTime: Date? = null,
    val inreachEditTime: Date? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContactReference) return false
        if (uuid != other.uuid) return false
        // The deleted flag takes part in equality, so a deleted and a live reference to the same
        // uuid are different values.
        if (deleted != other.deleted) return false
        if (readOnly != other.readOnly) return false
        if (nameEditTime != other.nameEditTime) return false
        if (emailEditTime != other.emailEditTime) return false
        if (mobileEditTime != other.mobileEditTime) return false
        if (inreachEditTime != other.inreachEditTime) return false
        return true
    }

    override fun hashCode(): Int {
        var result = uuid.hashCode()
        // Booleans add 1 or 0 rather than their boxed hash; for example, deleted = true with
        // readOnly = false adds 31*(h) + 1, then 31 times that plus 0.
        result = 31 * result + (if (deleted) 1 else 0)
        result = 31 * result + (if (readOnly) 1 else 0)
        result = 31 * result + (nameEditTime?.hashCode() ?: 0)
        result = 31 * result + (emailEditTime?.hashCode() ?: 0)
        result = 31 * result + (mobileEditTime?.hashCode() ?: 0)
        result = 31 * result + (inreachEditTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContactReference(uuid=$uuid, deleted=$deleted, readOnly=$readOnly, nameEditTime=$nameEditTime, emailEditTime=$emailEditTime, mobileEditTime=$mobileEditTime, inreachEditTime=$inreachEditTime)"
    }
}
