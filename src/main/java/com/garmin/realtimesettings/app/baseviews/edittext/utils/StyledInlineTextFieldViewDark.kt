/*
 * Dark-styled variant that fixes both background colors and swaps the title and value colors
 * between default and secondary text when editing starts.
 */
package com.garmin.realtimesettings.app.baseviews.edittext.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.garmin.realtimesettings.R

open class StyledInlineTextFieldViewDark @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : InlineTwoFieldTextView(context, attrs, defStyleAttr) {

    /**
     * Runs after the parent's init, so these values override any colors or backgrounds given in
     * XML. updateEditingState then reapplies the state, since the color setters only touch views
     * whose state matches.
     */
    init {
        nonEditingBackground =
            ColorDrawable(ContextCompat.getColor(context, R.color.non_editing_background))
        editingBackground = ColorDrawable(ContextCompat.getColor(context, R.color.editing_background))
        nonEditingTitleColor = ContextCompat.getColor(context, R.color.default_text)
        editingTitleColor = ContextCompat.getColor(context, R.color.secondary_text)
        nonEditingValueColor = ContextCompat.getColor(context, R.color.secondary_text)
        editingValueColor = ContextCompat.getColor(context, R.color.default_text)

        updateEditingState()
    }
}
