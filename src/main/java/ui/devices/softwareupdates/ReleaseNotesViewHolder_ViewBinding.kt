package ui.devices.softwareupdates

import android.view.View
import android.widget.TextView
import butterknife.internal.Utils as ViewBindingUtils
import com.garmin.android.apps.explore.R
import butterknife.Unbinder

// ButterKnife finds this binding by the holder's binary class name, so the name must stay as it is.
class `SoftwareUpdateListAdapter$ReleaseNotesViewHolder_ViewBinding`(target: SoftwareUpdateListAdapter.ReleaseNotesViewHolder, source: View) : Unbinder {
    /**
     * Fills the holder's lateinit releaseNotesLabel during construction.
     */
    init {
        target.releaseNotesLabel =
                ViewBindingUtils.findRequiredViewAsType(source, R.id.text, "field 'releaseNotesLabel'", TextView::class.java)
    }

    /**
     * Nothing is cleared here, so the label stays assigned.
     */
    override fun unbind() {
    }
}
