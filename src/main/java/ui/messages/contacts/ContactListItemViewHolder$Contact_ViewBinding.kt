/*
 * Binds the name TextView and three AppCompatImageViews of a Contact row by required id lookup in
 * the row view; any missing or mistyped view throws during construction.
 */
package ui.messages.contacts

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `ContactListItemViewHolder$Contact_ViewBinding`(target: ContactListItemViewHolder.Contact, source: View) : Unbinder {

    init {
        target.contactName = Utils.findRequiredViewAsType(source,
                R.id.contactName, "field 'contactName'", TextView::class.java)
        target.mobileIcon = Utils.findRequiredViewAsType(source,
                R.id.mobileIcon, "field 'mobileIcon'", AppCompatImageView::class.java)
        target.emailIcon = Utils.findRequiredViewAsType(source,
                R.id.emailIcon, "field 'emailIcon'", AppCompatImageView::class.java)
        target.inReachIcon = Utils.findRequiredViewAsType(source,
                R.id.inReachIcon, "field 'inReachIcon'", AppCompatImageView::class.java)
    }

    /**
     * Empty, so the bound fields keep pointing at the row's views.
     */
    override fun unbind() {}
}
