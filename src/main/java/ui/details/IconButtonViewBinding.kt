/*
 * Sets an IconButton holder's icon from the required AppCompatImageButton in the source view,
 * throwing with the field name if it is missing; unbind does nothing.
 */
package ui.details

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.garmin.android.apps.explore.R
import butterknife.Unbinder
import butterknife.internal.Utils

class `DetailsFieldViewHolder$IconButton_ViewBinding`(target: DetailsFieldViewHolder.IconButton, source: View) : Unbinder {
    init {
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", AppCompatImageButton::class.java)
    }

    override fun unbind() {}
}
