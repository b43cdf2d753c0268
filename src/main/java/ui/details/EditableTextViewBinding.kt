/*
 * Assigns an EditableText holder's textLayout and textView from views found by id in the source
 * view. ButterKnife.bind locates this class by the holder's binary name, and a missing view throws
 * an error naming the field.
 */
package ui.details

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `DetailsFieldViewHolder$EditableText_ViewBinding`(target: DetailsFieldViewHolder.EditableText, source: View) : Unbinder {
    init {
        target.textLayout = Utils.findRequiredViewAsType(source, R.id.text_layout, "field 'textLayout'", FrameLayout::class.java)
        target.textView = Utils.findRequiredViewAsType(source, butterknife.R.id.text, "field 'textView'", TextView::class.java)
    }

    override fun unbind() {}
}
