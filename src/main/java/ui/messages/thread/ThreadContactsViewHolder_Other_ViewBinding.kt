/*
 * Binds an Other holder's two views from source: address comes from the addressLabel view, and
 * importContactButton from the view with the same id. Each lookup fails, naming the field, when
 * its view is missing or of another type.
 */
package ui.messages.thread

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `ThreadContactsViewHolder$Other_ViewBinding`(target: ThreadContactsViewHolder.Other, source: View) : Unbinder {
    init {
        target.address = Utils.findRequiredViewAsType(source, R.id.addressLabel, "field 'address'", AppCompatTextView::class.java)
        target.importContactButton = Utils.findRequiredViewAsType(source, R.id.importContactButton, "field 'importContactButton'", AppCompatImageButton::class.java)
    }

    override fun unbind() {
        // Nothing to release.
    }
}
