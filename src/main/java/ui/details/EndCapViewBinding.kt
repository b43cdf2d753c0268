/*
 * Sets an EndCap holder's space from the required Space view in the source, throwing with the
 * field name if it is missing; unbind releases nothing.
 */
package ui.details

import android.view.View
import android.widget.Space
import butterknife.Unbinder
import com.garmin.android.apps.explore.R
import butterknife.internal.Utils

class `DetailsFieldViewHolder$EndCap_ViewBinding`(target: DetailsFieldViewHolder.EndCap, source: View) : Unbinder {
    init {
        target.space = Utils.findRequiredViewAsType(source, R.id.endCap, "field 'space'", Space::class.java)
    }

    override fun unbind() {}
}
