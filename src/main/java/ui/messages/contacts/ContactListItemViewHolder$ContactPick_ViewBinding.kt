/*
 * Binds the five views of a ContactPick row, a name TextView and four AppCompatImageButtons, by
 * looking each one up by id in the row view. The lookup throws if a view is absent or has another
 * type, so the layout must contain all five ids.
 */
package ui.messages.contacts

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `ContactListItemViewHolder$ContactPick_ViewBinding`(target: ContactListItemViewHolder.ContactPick, source: View) : Unbinder {

    init {
        target.contactName = Utils.findRequiredViewAsType(source,
                R.id.contactName, "field 'contactName'", TextView::class.java)
        target.mobileButton = Utils.findRequiredViewAsType(source,
                R.id.mobileButton, "field 'mobileButton'", AppCompatImageButton::class.java)
        target.emailButton = Utils.findRequiredViewAsType(source,
                R.id.emailButton, "field 'emailButton'", AppCompatImageButton::class.java)
        target.inReachButton = Utils.findRequiredViewAsType(source,
                R.id.inReachButton, "field 'inReachButton'", AppCompatImageButton::class.java)
        target.contactDetailsButton = Utils.findRequiredViewAsType(source,
                R.id.contactDetailsButton, "field 'contactDetailsButton'", AppCompatImageButton::class.java)
    }

    /**
     * Releases nothing, so the holder keeps its view references until it is discarded.
     */
    override fun unbind() {}
}
