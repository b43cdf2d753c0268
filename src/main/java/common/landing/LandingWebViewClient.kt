package common.landing

import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import ui.legal.SignInWebError

/**
 * The sign-in web view's client: tells the view model which page finished loading and which failed, and stops the
 * redirect that carries the service ticket, handing the ticket on instead.
 */
class LandingWebViewClient(private val viewModel: LandingViewModel) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        val ticket = uri.getQueryParameter("ticket") ?: return false
        viewModel.onServiceTicketReceived(ticket, uri.buildUpon().clearQuery().build().toString())
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        viewModel.onWebPageLoaded(url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) {
            viewModel.onWebPageError(
                if (error.errorCode == ERROR_HOST_LOOKUP) SignInWebError.HOST_LOOKUP else SignInWebError.OTHER)
        }
    }
}
