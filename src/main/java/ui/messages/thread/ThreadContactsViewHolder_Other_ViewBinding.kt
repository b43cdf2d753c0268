package ui.messages.thread

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import p.b.a

class `ThreadContactsViewHolder$Other_ViewBinding`(target: ThreadContactsViewHolder.Other, source: View) : Unbinder {
    init {
        // address is filled from the addressLabel view, because the field name and the id differ.
        target.address = a.c(source, R.id.addressLabel, "field 'address'", AppCompatTextView::class.java)
        target.importContactButton = a.c(source, R.id.importContactButton, "field 'importContactButton'", AppCompatImageButton::class.java)
    }

    /**
     * Views remain assigned after unbind.
     */
    override fun unbind() {
        // Nothing to release.
    }
}
