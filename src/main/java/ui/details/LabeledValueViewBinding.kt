/*
 * Assigns a LabeledValue holder's label and value from required TextViews in the source view. A
 * missing or wrongly typed view throws, naming the field, and unbind does nothing.
 */
package ui.details

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `DetailsFieldViewHolder$LabeledValue_ViewBinding`(target: DetailsFieldViewHolder.LabeledValue, source: View) : Unbinder {
    init {
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView::class.java)
        target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView::class.java)
    }

    override fun unbind() {}
}
