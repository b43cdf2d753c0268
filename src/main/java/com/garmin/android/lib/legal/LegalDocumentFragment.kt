/*
 * Shows a legal document in a full-size WebView that is built in code. Its settings travel as
 * fragment arguments, which newInstance writes and onCreate reads back. onCreate works out a
 * primary and a fallback URL and Base64-encodes any custom CSS. onCreateView builds the WebView
 * and onViewCreated loads the primary URL. The WebViewClient injects the CSS after each page,
 * retries once with the fallback on error, sends links to other apps or back into the view, and on
 * some SSL errors offers a dialog whose every choice finishes the host activity with RESULT_OK.
 */
package com.garmin.android.lib.legal

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.legal.resources.LegalDialogStrings

class LegalDocumentFragment : Fragment() {

    /**
     * Set in onCreate; after the first load error onReceivedError overwrites it with fallbackUrl,
     * so the retry check compares against whatever was last attempted.
     */
    private lateinit var url: String
    private lateinit var fallbackUrl: String
    /**
     * Holds the Base64 form of the caller's CSS, not the plain text, so it can be embedded in a
     * quoted JavaScript string and decoded by window.atob; null means no injection.
     */
    private var customCss: String? = null
    private var launchExternally: Boolean = false
    /**
     * Created in onCreateView and cleared in onDestroy; it stays null when the fragment has no
     * context, and then no page is loaded.
     */
    private var webView: WebView? = null

    companion object {

        fun newInstance(
            documentEnum: LegalDocumentEnum, localeEnum: LegalLocaleEnum, isChinaServerEnv: Boolean,
            customCss: String?, launchLinksExternally: Boolean
        ): LegalDocumentFragment {
            return LegalDocumentFragment().apply {
                // These keys must match the ones read in onCreate; the enums are stored by name
                // and restored with valueOf.
                arguments = Bundle(5).apply {
                    putString("doc.enum.name", documentEnum.name)
                    putString("loc.enum.name", localeEnum.name)
                    putBoolean("is.china.server.env", isChinaServerEnv)
                    putString("custom.css", customCss)
                    putBoolean("launch.links.externally", launchLinksExternally)
                }
            }
        }
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            // Runs after every finished page, including the fallback load, and appends a new style
            // element to head each time.
            customCss?.let {
                val js = StringBuilder("javascript:")
                // Base 64 Encoded CSS
                js.append("(function() {")
                js.append("var parent = document.getElementsByTagName('head').item(0);")
                js.append("var style = document.createElement('style');")
                js.append("style.type = 'text/css';")
                // The payload contains only Base64 characters, so it cannot close the
                // single-quoted literal early.
                js.append("style.innerHTML = window.atob('").append(it).append("');")
                js.append("parent.appendChild(style)")
                js.append("})()")
                view?.loadUrl(js.toString())
            }
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            StringBuilder().append("failed to load: ").append(url).append(" . Error is -> code: ").append(error?.errorCode)
                .append(" - ").append(error?.description)
            // Only the first failure triggers a retry. For example, a failed locale page switches
            // url to the US page, and if that also fails nothing more is loaded. If US was the
            // chosen locale, the two URLs are already equal and no retry happens.
            if (!TextUtils.equals(fallbackUrl, url)) {
                url = fallbackUrl
                StringBuilder().append("falling back to: ").append(url)
                webView?.loadUrl(url)
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            super.onReceivedSslError(view, handler, error)
            activity?.let {
                var webViewPackage: PackageInfo? = null
                try {
                    webViewPackage = it.packageManager.getPackageInfo("com.android.webview", 0)
                } catch (e: PackageManager.NameNotFoundException) {
                }

                if (webViewPackage == null) {
                    try {
                        webViewPackage = it.packageManager.getPackageInfo("com.google.android.webview", 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                    }
                }

                // The dialog appears only when one of the two system WebView packages is found and
                // its version name contains 53 or 54; any other SSL error gets only the superclass
                // handling.
                if (webViewPackage != null &&
                    (webViewPackage.versionName?.contains("53") == true || webViewPackage.versionName?.contains("54") == true)) {
                    showWebViewUpdateDialog()
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, urlString: String): Boolean {
            // The branches are checked in order: mailto first, then https links when
            // launchExternally is set, then any link without https, which goes to another app.
            // Only https links that stay in the view reach loadUrl. Returning true keeps the
            // WebView from navigating on its own.
            if (urlString.contains("mailto:")) {
                // hand mailto links to an e-mail app
                val mailTo = MailTo.parse(urlString)
                val email = Intent(Intent.ACTION_SEND)
                email.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
                email.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                email.putExtra(Intent.EXTRA_TEXT, mailTo.body)
                email.putExtra(Intent.EXTRA_CC, mailTo.cc)
                email.type = "message/rfc822"

                activity?.let {
                    // Nothing starts while the host is finishing, and a missing mail app is
                    // caught, so the tap then does nothing.
                    if (!it.isFinishing) {
                        try {
                            startActivity(email)
                        } catch (ex: ActivityNotFoundException) {
                            StringBuilder().append("No Activity found to handle ").append(urlString)
                        }
                    }
                }
            } else if (launchExternally && urlString.contains("https")) { // handle redirect outside of WebView
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlString)))
            } else if (!urlString.contains("https")) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlString)))
                } catch (ex: ActivityNotFoundException) {
                    StringBuilder().append("No Activity found to handle ").append(urlString)
                }
            } else {
                view.loadUrl(urlString)
            }
            return true
        }
    }

    /**
     * Back and outside touches cannot dismiss the dialog, so the user must press one of the three
     * buttons, and each of them ends in dismissAndLaunch, which finishes the host.
     */
    private fun showWebViewUpdateDialog() {
        activity?.let { hostActivity ->
            AlertDialog.Builder(hostActivity).setCancelable(false).setTitle(getString(LegalDialogStrings.titleId))
                .setMessage(getString(LegalDialogStrings.messageId))
                .setNegativeButton(getString(LegalDialogStrings.negativeId)) { di, _ -> dismissAndLaunch(hostActivity, di, null) }
                .setPositiveButton(getString(LegalDialogStrings.positiveId)) { di, _ ->
                    try {
                        // Tries the store app link first; if no activity handles it, the exception
                        // reaches this catch and the web store page is launched through a second
                        // dismissAndLaunch call.
                        dismissAndLaunch(
                            hostActivity, di, Intent(
                                Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.webview")
                            )
                        )
                    } catch (activityNotFound: ActivityNotFoundException) {
                        dismissAndLaunch(
                            hostActivity, di, Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview")
                            )
                        )
                    }
                }
                .setNeutralButton(getString(LegalDialogStrings.neutralId)) { di, _ ->
                    dismissAndLaunch(
                        hostActivity, di, Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://support.vendor.example/faqSearch/en-US/faq/content/2HwRXCH45F4GaGVmIkXRY5")
                        )
                    )
                }
                .create().apply {
                    setCanceledOnTouchOutside(false)
                    show()
                }
        }
    }

    /**
     * The finally block makes the host finish with RESULT_OK even when startActivity throws; the
     * exception still propagates, which the positive button's catch relies on.
     */
    private fun dismissAndLaunch(hostActivity: FragmentActivity, di: DialogInterface, intent: Intent?) {
        try {
            di.dismiss()
            intent?.let {
                hostActivity.startActivity(it)
            }
        } finally {
            hostActivity.setResult(Activity.RESULT_OK)
            hostActivity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing document or locale name throws at !!, and an unknown name throws in valueOf.
        requireArguments().let {
            val legalDocEnum = LegalDocumentEnum.valueOf(
                it.getString("doc.enum.name")!!
            )

            val legalLocEnum = LegalLocaleEnum.valueOf(
                it.getString("loc.enum.name")!!
            )

            val isChinaServerEnv = it.getBoolean("is.china.server.env")

            // Example: the CSS p{} encodes in UTF-8 to 3 bytes and becomes cHt9; NO_WRAP keeps any
            // newline out of the JavaScript string.
            customCss = it.getString("custom.css", null)?.let { plainCss ->
                Base64.encodeToString(plainCss.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
            }

            url = legalDocEnum.getUrl(legalLocEnum, isChinaServerEnv)
            // The fallback is the same document in the US locale.
            fallbackUrl = legalDocEnum.getUrl(LegalLocaleEnum.US, isChinaServerEnv)
            launchExternally = it.getBoolean("launch.links.externally")

            StringBuilder().append("url: ").append(url)
                .append("\nfallbackUrl: ").append(fallbackUrl)
                .append("\ncustomCSS: ").append(if (customCss.isNullOrEmpty()) "no" else "yes")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        webView = context?.let { c ->
            WebView(c).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )

                webViewClient = this@LegalDocumentFragment.webViewClient
                // JavaScript has to be on for the javascript: URL built in onPageFinished to run
                // the CSS injection.
                settings.javaScriptEnabled = true
            }
        }
        return webView
    }

    override fun onDestroy() {

        webView?.apply {
            // Loading a blank page and pausing stop the current content before the reference is
            // dropped.
            loadUrl("about:blank")
            onPause()
            removeAllViews()
        }
        webView = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Loading waits until the view exists; when webView is null this does nothing.
        webView?.loadUrl(url)
    }
}
