package ui.messages.contacts

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import p.b.a

/**
 * Each id must exist in the row layout with the stated class; contactName shares its id with the
 * Contact row, while the four buttons use ids distinct from the Contact icons.
 */
class `ContactListItemViewHolder$ContactPick_ViewBinding`(target: ContactListItemViewHolder.ContactPick, source: View) : Unbinder {

    init {
        target.contactName = a.c(source,
                R.id.contactName, "field 'contactName'", TextView::class.java)
        target.mobileButton = a.c(source,
                R.id.mobileButton, "field 'mobileButton'", AppCompatImageButton::class.java)
        target.emailButton = a.c(source,
                R.id.emailButton, "field 'emailButton'", AppCompatImageButton::class.java)
        target.inReachButton = a.c(source,
                R.id.inReachButton, "field 'inReachButton'", AppCompatImageButton::class.java)
        target.contactDetailsButton = a.c(source,
                R.id.contactDetailsButton, "field 'contactDetailsButton'", AppCompatImageButton::class.java)
    }

    override fun unbind() {}
}
