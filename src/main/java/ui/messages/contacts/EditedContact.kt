package ui.messages.contacts

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * The contact as the details screen edits it. Each address (inReach, mobile, email) keeps, next to the
 * edited value, the contact's original one when the edit changed it (see mergeContact), so the
 * replaced address can still be resolved.
 */
@PaperParcel
data class EditedContact(
    val firstName: String? = null,
    val lastName: String? = null,
    val organization: String? = null,
    val inReach: String? = null,
    val originalInReach: String? = null,
    val mobile: String? = null,
    val originalMobile: String? = null,
    val email: String? = null,
    val originalEmail: String? = null
) : PaperParcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditedContact> = PaperParcelEditedContact.CREATOR
    }
}
