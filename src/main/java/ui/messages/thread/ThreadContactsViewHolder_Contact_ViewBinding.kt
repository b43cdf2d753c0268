/*
 * Assigns the five views of a Contact holder from source, each found by id and checked against its
 * declared type. A missing or wrongly typed view makes the lookup fail with an error that names
 * the field.
 */
package ui.messages.thread

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `ThreadContactsViewHolder$Contact_ViewBinding`(target: ThreadContactsViewHolder.Contact, source: View) :
    Unbinder {
    init {
        target.friendlyName = Utils.findRequiredViewAsType(source, R.id.friendlyName, "field 'friendlyName'", TextView::class.java)
        // From here the field names differ from the ids: phone comes from phoneAddress, email from
        // emailAddress and inReach from inReachAddress.
        target.phone = Utils.findRequiredViewAsType(source, R.id.phoneAddress, "field 'phone'", AppCompatTextView::class.java)
        target.email = Utils.findRequiredViewAsType(source, R.id.emailAddress, "field 'email'", AppCompatTextView::class.java)
        target.inReach = Utils.findRequiredViewAsType(source, R.id.inReachAddress, "field 'inReach'", AppCompatTextView::class.java)
        target.actionButton = Utils.findRequiredViewAsType(source, R.id.actionButton, "field 'actionButton'", AppCompatImageButton::class.java)
    }

    override fun unbind() {
        // Nothing to release.
    }
}
