/*
 * Opens a WebView on the account web service's DirectLogin endpoint, asking it to forward to the
 * map-share and live-track settings page with a theme that matches the app's setting. The URL is
 * built on the main thread, a bearer token is fetched on the IO dispatcher, and the WebView is
 * then configured and loaded back on the main thread with that token as an Authorization header. A
 * custom WebViewClient clears the back history after a map-share page loads and hands classified
 * links to other apps. The back button walks the WebView history before leaving the screen.
 */
package ui.accountdetails

import app.account.exploreHost
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.account.AccountManager
import com.garmin.android.apps.explore.R
import app.binding.WebViewBinding
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import develop.DevelopFeatures
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import app.settings2.AppPreferences
import settings.ElevationViewBinding
import app.settings.classify
import androidx.navigation.fragment.NavHostFragment
import app.ui.support.fragmentViewBinding
import ui.settings.app.AppTheme

class MapShareLiveTrackFragment : BaseFragment(R.layout.map_share_live_track_fragment) {

    @Inject
    internal lateinit var tokenRetriever: AccountManager.ExploreAccessTokenRetriever

    @Inject
    internal lateinit var themeProvider: AppPreferences

    private val views by fragmentViewBinding(WebViewBinding::bind)
    private val args: ElevationViewBinding by navArgs()
    /**
     * True from onCreate until onDestroy; the WebViewClient checks it before touching the spinner,
     * since page callbacks can arrive outside that window.
     */
    private var isAttached = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isAttached = true
    }

    override fun onDestroy() {
        isAttached = false
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Hides any spinner still showing from the last load when the screen leaves view.
        views.webViewSpinner.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBackPress()
        with(views) {
            toolbar.title = args.title
            toolbar.setNavigationOnClickListener {
                NavHostFragment.findNavController(this@MapShareLiveTrackFragment).navigateUp()
            }
        }
        loadDirectLoginUrl()
    }

    private fun loadDirectLoginUrl() {
        val garminAccount: GarminAccount? = AuthenticationHelper.getActiveAccount()
        // Without an active account, the production environment's host is used.
        val environment = garminAccount?.environment ?: GarminEnvironment.PROD

        val theme = if (isDarkTheme()) DARK_THEME else LIGHT_THEME

        val url = (System.getProperty("explore.web.baseUrl")?.toHttpUrl()  // local web service stand-in (stubs/localweb)
            ?: HttpUrl.Builder()
            .scheme("https")
            .host(exploreHost(environment))
            .build())
            .newBuilder()
            .addPathSegment("DirectLogin")
            .addEncodedQueryParameter(DESTINATION_URL, MAP_SHARE_AND_LIVE_TRACK_DESTINATION)
            .addQueryParameter(IS_MESSENGER_PARAM, IS_MESSENGER_VALUE)
            .addQueryParameter(THEME_PARAM, theme)
            .build()

        // The token is read off the main thread; lifecycleScope cancels this job along with the
        // fragment, so a job that is still waiting goes away with it.
        lifecycleScope.launch(Dispatchers.IO) {
            val additionalHeaders = HashMap<String, String>()
            additionalHeaders["Authorization"] = "Bearer " + tokenRetriever.getMessage()

            // The WebView is set up on the main thread
            withContext(Dispatchers.Main) {
                setupWebView(url, additionalHeaders)
            }
        }
    }

    private fun setupWebView(url: HttpUrl, additionalHeaders: HashMap<String, String>) {
        // enable remote debug via Developer Tools in Google Chrome, in debuggable builds only
        WebView.setWebContentsDebuggingEnabled(DevelopFeatures(requireContext()).isEnabled())
        with(views) {
            // Clears the cache, disk files included, before each load.
            webView.clearCache(true)
            webView.webViewClient = object : WebViewClient() {
                // Set when a map-share URL is navigated to and consumed in onPageFinished, so
                // history is cleared only after that page has loaded.
                var clearHistoryPending = false
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    if (isAttached) {
                        views.webViewSpinner.visibility = View.GONE
                    }
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    if (clearHistoryPending) {
                        clearHistoryPending = false
                        view?.clearHistory()
                    }
                    super.onPageFinished(view, url)
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    // Returning false lets the WebView load the URL itself; returning true means
                    // the link was handled here.
                    return when {
                        request.url.isMapShareUri() -> {
                            clearHistoryPending = true
                            false
                        }

                        // Links that classify recognises go to another app; if no app can open
                        // them, openExternalUri returns false and the WebView tries to load them
                        // instead.
                        classify(request.url) != null -> {
                            openExternalUri(request.url)
                        }
                        else -> {
                            false
                        }
                    }
                }
            }

            val webSettings = webView.settings
            configureWebSettings(webSettings)

            // The extra headers go with this initial request only, not with later navigations
            // inside the page.
            webView.loadUrl(url.toUri().toString(), additionalHeaders)
            webViewSpinner.visibility = View.VISIBLE
        }
    }

    private fun openExternalUri(uri: Uri): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW)
                .setData(uri)
                .setFlags(0)
            startActivity(intent)
            true
        } catch (_: Exception) {
            false // swallow exception
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings(webSettings: WebSettings) {
        webSettings.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            displayZoomControls = false
            builtInZoomControls = false
            // Compatibility mode allows some insecure content inside a secure page.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(views.webView, true)
    }

    /**
     * True only when the host contains MAP_SHARE_HOST and the MAP_SHARE_QUERY_PARAM parameter
     * reads "true" in any letter case; a missing host or parameter gives false.
     */
    private fun Uri.isMapShareUri() =
        (this.host?.contains(MAP_SHARE_HOST) == true) &&
            (this.getQueryParameter(MAP_SHARE_QUERY_PARAM)?.toBoolean() == true)

    /**
     * Infix `and` binds tighter than ==, so the night bits are masked out first and then compared
     * with UI_MODE_NIGHT_YES.
     */
    private fun isSystemDarkMode(): Boolean =
        resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    private fun isDarkTheme(): Boolean = when (themeProvider.getAppThemePreference().get()) {
        AppTheme.LIGHT -> false
        AppTheme.DARK -> true
        AppTheme.FOLLOW_SYSTEM -> isSystemDarkMode()
        // Battery-based auto mode is treated the same as following the system here.
        AppTheme.AUTO_BATTERY -> isSystemDarkMode()
    }

    private fun registerBackPress() {
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed and is
        // not stacked up on each recreation.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Together with the history clearing above, back from a freshly loaded
                    // map-share page leaves the screen instead of returning to the pages before
                    // it.
                    if (views.webView.canGoBack()) views.webView.goBack()
                    else NavHostFragment.findNavController(this@MapShareLiveTrackFragment)
                        .navigateUp()
                }
            }
        )
    }

    companion object {
        private const val IS_MESSENGER_PARAM = "isMessenger"
        private const val IS_MESSENGER_VALUE = "true"
        private const val DESTINATION_URL = "destination"
        private const val MAP_SHARE_AND_LIVE_TRACK_DESTINATION =
            "/Social/MapShareAndLiveTrackSettings"
        private const val THEME_PARAM = "theme"
        private const val LIGHT_THEME = "light"
        private const val DARK_THEME = "dark"
        private const val MAP_SHARE_QUERY_PARAM = "newTwit"
        private const val MAP_SHARE_HOST = "outdoornav.example"
    }
}
