/*
 * A Button that takes its font from an asset file named by a string resource, used only when that
 * name is not empty. It is drawn at 40% opacity while disabled and at full opacity while enabled.
 */
package com.garmin.android.library.mobileauth.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.Button

import com.garmin.android.apps.explore.R.string as StringIds

/**
 * Class for defining font style for a Button view.
 */
class MobileAuthButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : Button(context, attrs, defStyle) {

    init {
        val fontName = context.getString(StringIds.ssoFontName)
        if (fontName.isNotEmpty()) {
            typeface = Typeface.createFromAsset(context.assets, fontName)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1.0f else 0.4f
    }
}
