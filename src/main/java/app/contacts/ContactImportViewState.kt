/*
 * Immutable screen state for contact import. Its defaults describe an empty phone-number page, and
 * the view model replaces it through copy() on each result.
 */
package app.contacts

import androidx.annotation.StringRes
import com.garmin.android.apps.explore.R

data class ContactImportViewState(
    val firstName: String? = null,
    val lastName: String? = null,
    @StringRes val title: Int = R.string.title_import_phone_number,
    @StringRes val importMessage: Int = R.string.label_import_phone_number,
    val selectionState: SelectionState = SelectionState(),
    val list: List<ContactImportAdapter.ListItem.ContactImportItem> = emptyList(),
    val overrideBack: Boolean = false
)
