/*
 * Fills the three option buttons of an AddressTypeSelectDialogFragment.ViewHolder by finding each
 * required view by id in the source view and casting it to Button, failing at once if one is
 * missing or has another type; unbind is empty, so the fields stay set.
 */
package ui.messages.contacts

import android.view.View
import android.widget.Button
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `AddressTypeSelectDialogFragment$ViewHolder_ViewBinding`(target: AddressTypeSelectDialogFragment.ViewHolder, source: View) : Unbinder {

    init {
        target.useMobile = Utils.findRequiredViewAsType(source,
                R.id.use_mobile_from_system_contacts, "field 'useMobile'", Button::class.java)
        target.useEmail = Utils.findRequiredViewAsType(source,
                R.id.use_email_from_system_contacts, "field 'useEmail'", Button::class.java)
        target.useSystemContacts = Utils.findRequiredViewAsType(source,
                R.id.use_system_contacts, "field 'useSystemContacts'", Button::class.java)
    }

    override fun unbind() {}
}
