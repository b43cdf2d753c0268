/*
 * Finds each view a Normal address holder needs in source and assigns it to the target's matching
 * field, checked against the declared type. A missing or wrongly typed view makes the lookup fail,
 * with the quoted description naming the field.
 */
package ui.messages.newmessage

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `AddressModelViewHolder$Normal_ViewBinding`(target: AddressModelViewHolder.Normal, source: View) :
    Unbinder {
    /**
     * All lookups run in the constructor, so the target is fully bound once this object exists.
     */
    init {
        target.contactName = Utils.findRequiredViewAsType(
            source,
            R.id.contactName,
            "field 'contactName'",
            TextView::class.java
        )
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
