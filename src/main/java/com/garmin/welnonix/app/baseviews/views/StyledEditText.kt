/*
 * An edit text that pins its font to the configured regular typeface. Construction and each text
 * appearance change reapply it, and every setTypeface call is routed through the override below.
 */
package com.garmin.welnonix.app.baseviews.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.garmin.welnonix.app.initialization.WelnoNixInitializer

internal class StyledEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        if (!isInEditMode) applyDefaultTypeface()
    }

    fun applyDefaultTypeface() {
        if (!isInEditMode) {
            this.setTypeface(
                WelnoNixInitializer
                    .settingsConfiguration
                    .settingsUIConfiguration
                    .regularTypeface
            )
        }
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        // Reapplied because a text appearance can carry its own font, which would otherwise
        // replace the configured one.
        applyDefaultTypeface()
    }

    override fun setTypeface(typeface: Typeface?) {
        val fontOverride = WelnoNixInitializer.settingsConfiguration.settingsUIConfiguration.regularTypeface
        // The caller's typeface is used only when the configured regular typeface is null, so
        // calls from applyDefaultTypeface or elsewhere end up with the same font.
        super.setTypeface(fontOverride ?: typeface)
    }
}
