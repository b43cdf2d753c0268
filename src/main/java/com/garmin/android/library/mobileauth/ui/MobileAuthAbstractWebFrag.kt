/*
 * Hosts the sign-in web page for the auth fragments. onAttach resolves the environment and config,
 * derives the fields below and then asks the subclass for the start URL. onViewCreated configures
 * the WebView, clears stored history, cache and cookies, and loads that URL once cookie removal
 * has finished. The WebViewClient built here forwards page events to the activity listener,
 * records the last finished URL, and shows one tracked error dialog at a time. The lifecycle
 * overrides pause, resume, stop and destroy the WebView, so they assume onViewCreated has run.
 */
package com.garmin.android.library.mobileauth.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import com.garmin.android.apps.explore.R.layout as LayoutIds
import com.garmin.android.apps.explore.R.string as StringIds
import app.resources.ViewIds

import app.auth.createDialog

import auth2.MobileAuthConfig

import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.MultiUserMode
import com.garmin.android.library.mobileauth.ui.mfa.MFAFlowActivity

import org.slf4j.Logger

import webview.CustomWebViewClient

/**
 * Base class for Fragments that use a WebView.
 */
abstract class MobileAuthAbstractWebFrag : MobileAuthBgBlurCapableFrag() {

    /**
     * Set in onAttach from config.autoDismissEnabled.
     */
    internal var sessionEnabled: Boolean = false
    internal var privacyEnabled: Boolean = false
    protected lateinit var webView: WebView
    private lateinit var startUrl: String
    internal var titleView: MobileAuthTextView? = null
    private var alertDialog: AlertDialog? = null
    internal var multiUserMode: MultiUserMode? = null
    internal lateinit var environment: GarminEnvironment
    internal lateinit var environmentId: String
    /**
     * Looked up in config.styleEnvMap by environment name during onAttach.
     */
    protected lateinit var cssUrl: String
    protected lateinit var clientId: String
    internal lateinit var config: MobileAuthConfig
    protected lateinit var appVersion: String
    /**
     * Stays empty unless the config lists consent ids; otherwise holds an ampersand-prefixed query
     * fragment built in onAttach.
     */
    internal var consentParams: String = ""
    /**
     * Updated on every onPageFinished, so it holds the last fully loaded page URL, not one still
     * loading.
     */
    protected var currentUrl: String = ""

    private val logger: Logger by lazy {
        MobileAuthUtil.getNamedLogger("AbstractWebFrag")
    }

    /**
     * Every path that opens a new dialog calls this first, so at most one dialog is tracked and
     * none survives onStop.
     */
    private fun dismissAlertDialog() {
        alertDialog?.dismiss()
        alertDialog = null
    }

    /**
     * Reads the cookie header for url and splits it into a name-to-value map, logging each entry
     * at debug level when log is true. For "a=1; b=2" the spaces are removed, giving "a=1;b=2",
     * which splits into entries "a=1" and "b=2" and yields {a=1, b=2}. An entry such as "c=x=y"
     * splits into three parts and is skipped with only a logged warning. Returns null both when
     * there is no cookie header and when no entry is a single key=value pair.
     */
    fun parseCookies(
            funcName: String,
            url: String,
            log: Boolean
    ): Map<String, String>? {
        val result: MutableMap<String, String> = HashMap<String, String>()
        val cookieForUrl: String? = CookieManager.getInstance().getCookie(url)
        if (cookieForUrl != null) {
            // use 'sb' if 'log' is true, only need to add to 'sb' in that case.
            val sb: StringBuilder? = if (log) StringBuilder("$funcName: $url") else null
            sb?.append("\nfull cookie -> ")
            sb?.append(cookieForUrl)
            // Every space is removed, including spaces inside cookie values, so a stored value of
            // "a b" comes back as "ab".
            val filteredCookie: String = cookieForUrl.replace(" ", "")
            val cookies: Array<String> = filteredCookie.split(Regex(";",
            )).dropLastWhile(predicate =
            { it.isEmpty() }).toTypedArray()
            var entryIdx = 0
            for (cookie in cookies) {
                sb?.append("\n\n   entry[$entryIdx]:")
                sb?.append(cookie)
                val values: Array<String> = cookie.split('=').toTypedArray()
                if (2 == values.size) {
                    val key = values[0].trim()
                    val value = values[1].trim()
                    result[key] = value
                    sb?.append("\n      ")
                    sb?.append("key:$key")
                    sb?.append("\n      ")
                    sb?.append("value:$value")
                } else {
                    sb?.append("\n      *** WARNING: split on '=' resulted in ["
                        + values.size
                        + "] values (expected 2)")
                }
                ++entryIdx
            }
            sb?.let {
                logger.debug(it.toString())
            }
        }
        // Callers get null rather than an empty map when nothing was parsed.
        return if (result.isEmpty()) null else result
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // In multi-user mode the host activity must be a MobileAuthBaseActivity with a non-null
        // multiUserMode. Otherwise the cast or the check below throws.
        environment = when (AuthenticationHelper.mode) {
            AuthenticationHelper.Mode.MULTI_USER -> {
                multiUserMode = (requireActivity() as MobileAuthBaseActivity).getMultiUserMode()
                multiUserMode?.env
                    ?: throw RuntimeException("onAttach: null 'MultiUserMode' object")
            }
            AuthenticationHelper.Mode.DEFAULT -> {
                if (context is MFAFlowActivity) {
                    context.environment
                } else {
                    AuthenticationHelper.getPreferredUserEnvironment()
                }
            }
        }
        // environmentId holds the SSO URL of the environment, and the WebViewClient passes it to
        // the listener as the SSO host.
        environmentId = environment.ssoUrl
        config = AuthenticationHelper.getMobileAuthConfig()

        clientId = config.clientId
        // Throws if the config has no style map or no entry for this environment's name.
        cssUrl = config.styleEnvMap!![environment.name]!!
        sessionEnabled = config.autoDismissEnabled
        privacyEnabled = config.consentRequired
        if (config.appConsentIds.isNotEmpty()) {
            // With ids [1, 2] this gives "&consentTypeIds=1&consentTypeIds=2"; the "&" prefix lets
            // the string be appended directly to an existing query.
            consentParams = config.appConsentIds.joinToString("&", "&") { id ->
                "consentTypeIds=$id"
            }
        }
        appVersion = MobileAuthUtil.getAppLanguage(context)
        // Runs after every field above is assigned, so a buildStartUrl override can read them.
        startUrl = buildStartUrl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(LayoutIds.webFragment, container, false)

        // The WebView is switched to software rendering before the view is returned.
        v.findViewById<WebView>(ViewIds.webView)!!.setLayerType(
            View.LAYER_TYPE_SOFTWARE,
            null
        )

        return v
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    /**
     * Hides the keyboard opened from the page, stops any load in progress and dismisses the error
     * dialog so it does not outlive the visible fragment.
     */
    override fun onStop() {
        super.onStop()
        activity?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(webView.windowToken, 0)
        }
        webView.stopLoading()
        dismissAlertDialog()
    }

    @SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView = view.findViewById(ViewIds.webView)!!

        with(webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, autofill is turned off for the WebView and all its descendants.
            setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
        }

        if (usesBackgroundImage() && listener.getSlideCount() != -1) {
            setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }

        webViewClient = createWebViewClient()

            with(settings) {
                @Suppress("SetJavaScriptEnabled")
                javaScriptEnabled = true
                saveFormData = false
                domStorageEnabled = true
                MobileAuthUtil.getNamedLogger("AbstractWebFrag").debug("webview user-agent: $userAgentString")
            }

        // Returning true consumes the touch, so while the device has no network the page ignores
        // all input.
        setOnTouchListener { _, _ -> !MobileAuthUtil.isNetworkConnected(requireContext()) }

        // History, form data and cache are cleared so the page starts without anything left by an
        // earlier session.
        clearHistory()
        clearFormData()
        clearCache(true)

            with(CookieManager.getInstance()) {
                // requestFocus and loadUrl run inside the removal callback, so the start page is
                // requested only after the old cookies are gone.
                removeAllCookies {
                    setAcceptCookie(true)
                    requestFocus()
                    loadUrl(startUrl)
                }
            }
        }
    }

    /**
     * Called once from onAttach, after the environment, config, client id, CSS URL and consent
     * parameters are set.
     */
    protected abstract fun buildStartUrl(): String

    private fun createWebViewClient(): WebViewClient {
        // Each page and error callback calls the superclass first, then reports to the listener
        // with environmentId as the SSO host.
        return object : CustomWebViewClient() {
            override fun onLoadResource(view: WebView, url: String) {
                super.onLoadResource(view, url)
                listener.onPageStarted(view, url, environmentId)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                currentUrl = url
                listener.onPageLoaded(
                    view = view,
                    url = url,
                    ssoHost = environmentId
                )
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                listener.onPageFinished(view, url, environmentId)
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest,
                errorResponse: WebResourceResponse
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // a 503 for the start page shows an error dialog that leaves the screen
                when (errorResponse.statusCode) {
                    // Only a 503 on exactly the start URL opens the dialog, and only while the
                    // fragment is attached and not being removed; other status codes and
                    // sub-resources are ignored. Its action presses back, leaving the screen.
                    503 -> if (request.url.toString() == startUrl && isAdded && !isRemoving) {
                        try {
                            dismissAlertDialog()
                            alertDialog = createDialog(
                                requireActivity(),
                                getString(StringIds.errorDialogTitle),
                                getString(StringIds.connectivityIssues)
                            ) {
                                requireActivity().onBackPressed()
                            }
                        } catch (e: IllegalStateException) {
                            logger.warn("onReceivedHttpError: cannot create alert dialog for 503 response code, Android activity is gone")
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                super.onReceivedSslError(view, handler, error)
                // The dialog shows the SslError's text; handling of the handler itself is left to
                // the superclass call above.
                if (isAdded && !isRemoving) {
                    try {
                        dismissAlertDialog()
                        alertDialog = createDialog(
                            requireActivity(),
                            getString(StringIds.errorDialogTitle),
                            error.toString()
                        ) {
                            requireActivity().onBackPressed()
                        }
                    } catch (e: IllegalStateException) {
                        logger.warn("onReceivedSslError: cannot create alert dialog, Android activity is gone")
                    }
                }
            }
        }
    }
}
