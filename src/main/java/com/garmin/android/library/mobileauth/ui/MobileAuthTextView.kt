/*
 * Text view that, while being constructed, sets its typeface from a font asset whose path is read
 * from a string resource.
 */
package com.garmin.android.library.mobileauth.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.garmin.android.apps.explore.R.string as StringIds

class MobileAuthTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    init {
        context.getString(StringIds.ssoFontName).let { assetPath ->
            if (assetPath.isNotEmpty()) {
                typeface = Typeface.createFromAsset(context.assets, assetPath)
            }
        }
    }

}
