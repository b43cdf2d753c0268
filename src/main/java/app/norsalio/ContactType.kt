/*
 * Maps each contact type to the string resource shown as that contact field's placeholder.
 */
package app.norsalio

import androidx.annotation.StringRes
import com.garmin.android.apps.explore.R
import ui.norsalio.ContactType

@StringRes
internal fun ContactType.contactPlaceholderRes(): Int =
    when (this) {
        ContactType.WEBSITE -> R.string.label_website
        ContactType.EMAIL -> R.string.contact_field_placeholder_email
        // Fax numbers reuse the phone placeholder.
        ContactType.PHONE, ContactType.FAX -> R.string.contact_field_placeholder_phone
    }
