/*
 * A button that, outside the layout editor, replaces its typeface at construction with the regular
 * typeface from the shared WelnoNix settings UI configuration.
 */
package com.garmin.welnonix.app.baseviews.views

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.garmin.welnonix.app.initialization.WelnoNixInitializer

internal class StyledButton : AppCompatButton {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // Skipped in edit mode, so layout previews never read the initializer's configuration and
        // keep the XML typeface.
        if (!isInEditMode) applyDefaultTypeface()
    }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    fun applyDefaultTypeface() {
        this.setTypeface(
            WelnoNixInitializer
                .settingsConfiguration
                .settingsUIConfiguration
                .regularTypeface
        )
    }
}
