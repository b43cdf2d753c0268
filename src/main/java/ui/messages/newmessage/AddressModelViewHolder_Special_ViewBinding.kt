/*
 * Finds the type icon and the address text of a Special holder in source and assigns them to the
 * target. A missing or wrongly typed view fails the lookup, naming the field.
 */
package ui.messages.newmessage

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `AddressModelViewHolder$Special_ViewBinding`(target: AddressModelViewHolder.Special, source: View) :
    Unbinder {

    /**
     * Unlike the Normal binding, this one looks up no contactName view.
     */
    init {
        target.addressTypeImage = Utils.findRequiredViewAsType(
            source,
            R.id.addressTypeImage,
            "field 'addressTypeImage'",
            AppCompatImageView::class.java
        )
        target.address = Utils.findRequiredViewAsType(
            source,
            R.id.address,
            "field 'address'",
            TextView::class.java
        )
    }

    override fun unbind() {
        // Nothing to release.
    }
}
