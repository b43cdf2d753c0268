/*
 * Every constructor passes its context through fixContext before calling the matching WebView
 * constructor, so on API 21 and 22 the view is built on a context carrying a default-constructed
 * Configuration, and on any other API level on the caller's context unchanged.
 */
package ui.map.download

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView that, on API 21 and 22, is created with a context built from a fresh [Configuration].
 */
internal class LollipopFixedWebView : WebView {
    companion object {
        private fun fixContext(context: Context): Context =
                if (Build.VERSION.SDK_INT in 21..22)
                    /**
                     * A new context is returned and the caller's context is left as it was.
                     */
                    context.createConfigurationContext(Configuration())
                else
                    context
    }

    constructor(context: Context) : super(fixContext(context))

    constructor(context: Context, attrs: AttributeSet?) : super(fixContext(context), attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(fixContext(context), attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(fixContext(context), attrs, defStyle, defStyleRes)
}
