/*
 * Names the kinds of contact row a place can show and maps each to the string resource used as its
 * title.
 */
package ui.norsalio

import com.garmin.android.apps.explore.R

enum class ContactType {
    PHONE, FAX, EMAIL, WEBSITE;

    /** The row's title. */
    val label: Int
        get() = when (this) {
            PHONE -> R.string.iop_sym_telephone
            FAX -> R.string.label_fax
            EMAIL -> R.string.label_email
            WEBSITE -> R.string.label_website
        }
}
