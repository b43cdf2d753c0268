/*
 * A text view that maps its current typeface onto the configured family: a bold typeface becomes
 * the semi-bold typeface, and anything else becomes the regular one. The mapping runs at
 * construction outside edit mode and after every text appearance change. It only runs once the
 * initializer reports that it is initialized; before that, the view keeps whatever typeface it
 * already has.
 */
package com.garmin.welnonix.app.baseviews.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.garmin.welnonix.app.initialization.WelnoNixInitializer

internal class StyledTextView : AppCompatTextView {
    override fun setTextAppearance(context: Context?, resId: Int) {
        super.setTextAppearance(context, resId)
        applyTypefaceForStyle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        if (!isInEditMode) applyTypefaceForStyle()
    }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    fun applyTypefaceForStyle() {
        val sharedConfig = WelnoNixInitializer
        if (sharedConfig.isInitialized()) {
            // Example: after makeBold, typeface.isBold is true, so the next call here picks
            // semiBoldTypeface. A null typeface counts as not bold and gets regularTypeface.
            this.setTypeface(
                if (typeface?.isBold == true) sharedConfig
                    .settingsConfiguration
                    .settingsUIConfiguration
                    .semiBoldTypeface
                    else sharedConfig
                    .settingsConfiguration
                    .settingsUIConfiguration
                    .regularTypeface
            )
        }
    }

    /**
     * Switches the text to the default bold typeface.
     */
    fun makeBold() = this.setTypeface(null, Typeface.BOLD)
}
