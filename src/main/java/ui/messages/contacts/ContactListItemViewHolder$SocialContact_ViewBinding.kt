/*
 * Binds a SocialContact row's image and address text by required id lookup, throwing if either id
 * is missing; unbind clears nothing.
 */
package ui.messages.contacts

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `ContactListItemViewHolder$SocialContact_ViewBinding`(target: ContactListItemViewHolder.SocialContact, source: View) : Unbinder {

    init {
        target.icon = Utils.findRequiredViewAsType(source,
                R.id.addressTypeImage, "field 'icon'", AppCompatImageView::class.java)
        target.address = Utils.findRequiredViewAsType(source,
                R.id.address, "field 'address'", TextView::class.java)
    }

    override fun unbind() {}
}
