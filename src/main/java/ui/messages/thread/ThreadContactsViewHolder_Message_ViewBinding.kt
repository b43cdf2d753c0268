/*
 * Binds a Message holder's text field to the list_item_message_text view in source, failing with
 * an error that names the field if that view is missing or not a TextView.
 */
package ui.messages.thread

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `ThreadContactsViewHolder$Message_ViewBinding`(target: ThreadContactsViewHolder.Message, source: View) :
    Unbinder {
    init {
        target.text = Utils.findRequiredViewAsType(source, R.id.list_item_message_text, "field 'text'", TextView::class.java)
    }

    override fun unbind() {
        // Nothing to release.
    }
}
