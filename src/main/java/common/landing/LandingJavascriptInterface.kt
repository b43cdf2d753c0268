package common.landing

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebView

/** The name under which the sign-in page's script reaches [LandingJavascriptInterface]. */
private const val INTERFACE_NAME = "LandingInterface"

/**
 * What the sign-in page's script tells the app: the margins (dp) of its form, which the landing screen keeps clear
 * of its app bar.
 */
class LandingJavascriptInterface(private val viewModel: LandingViewModel) {

    @JavascriptInterface
    fun setMargins(top: Int, bottom: Int) {
        viewModel.onMarginsReported(top, bottom)
    }
}

@SuppressLint("JavascriptInterface")
fun attachJavascriptInterface(webView: WebView, javascriptInterface: LandingJavascriptInterface) {
    webView.addJavascriptInterface(javascriptInterface, INTERFACE_NAME)
}

@Suppress("UNUSED_PARAMETER")
fun detachJavascriptInterface(webView: WebView, javascriptInterface: LandingJavascriptInterface) {
    webView.removeJavascriptInterface(INTERFACE_NAME)
}
