/*
 * Sets an UnlabeledValue holder's value from the required TextView in the source view, throwing
 * with the field name if it is absent; unbind does nothing.
 */
package ui.details

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `DetailsFieldViewHolder$UnlabeledValue_ViewBinding`(target: DetailsFieldViewHolder.UnlabeledValue, source: View) : Unbinder {
    init {
        target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView::class.java)
    }

    override fun unbind() {}
}
