/*
 * Extends the platform WebViewClient to log page, resource and error events through a named
 * logger. It cancels any page with an SSL error and shows the platform warning page on
 * safe-browsing hits. Links whose path mentions privacy are handed to another app, and the page
 * falls back to loading in place when no app can open them. The class is open so screens can
 * override individual callbacks.
 */
package webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.permissions.ActivityLauncher
import com.garmin.android.library.mobileauth.MobileAuthUtil
import org.slf4j.Logger

open class CustomWebViewClient : WebViewClient() {

    private val logger: Logger = MobileAuthUtil.getNamedLogger("CustomWebViewClient")

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        val url = request.url.toString()
        val logMessage = "onReceivedHttpError: ${errorResponse.statusCode} $url"
        // A failing ".ico" request, such as a missing favicon, is logged as a warning rather than
        // an error, since it does not affect the page content.
        if (url.endsWith(".ico", ignoreCase = true)) {
            logger.warn(logMessage)
        } else {
            logger.error(logMessage)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        logger.error("onReceivedSslError: $error")
        // Cancelling refuses the certificate, so the request stops loading and there is no way to
        // continue past the error from here.
        handler.cancel()
    }

    override fun onSafeBrowsingHit(
        view: WebView,
        request: WebResourceRequest,
        threatType: Int,
        callback: SafeBrowsingResponse
    ) {
        logger.warn("onSafeBrowsingHit: ${request.url}\nthreat type - $threatType")
        // Passing true shows the interstitial with the option for the user to report the page.
        callback.showInterstitial(true)
    }

    /**
     * Returning true stops this WebView from loading the URL, while false lets it load normally.
     * The path check ignores case, so "/Privacy-Policy" matches, and the host and query are not
     * checked. A null view or request always returns false.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url
        if (url?.path?.contains("privacy", ignoreCase = true) == true && view != null) {
            try {
                val context = view.context
                ActivityLauncher.startActivity(
                    context,
                    Intent().apply {
                        action = Intent.ACTION_VIEW
                        // NEW_DOCUMENT opens the link as its own document rather than on top of
                        // the current screen.
                        flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        data = url
                    },
                    null
                )
                return true
            } catch (exception: ActivityNotFoundException) {
                // No app can open the link, so the code falls through to return false and the
                // WebView loads it itself.
                logger.warn("shouldOverrideUrlLoading: YES, but no activity found for handling [$url], so will load into this webview instead")
            }
        }
        return false
    }

    override fun onLoadResource(view: WebView, url: String) {
        logger.debug("onLoadResource: $url")
    }

    override fun onPageFinished(view: WebView, url: String) {
        logger.debug("onPageFinished: $url")
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        logger.debug("onPageStarted: $url")
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        logger.error("onReceivedError: ${request.url}\nerror - ${error.errorCode} (${error.description})")
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        logger.error("onRenderProcessGone: didCrash - ${detail.didCrash()}")
        // Returning true reports the renderer loss as handled, so the app process is not ended
        // along with it.
        return true
    }

}
