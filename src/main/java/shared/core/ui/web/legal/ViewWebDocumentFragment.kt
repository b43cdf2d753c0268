/*
 * Builds a vertical layout with an optional locale flag above a WebView that loads the document
 * URL held in the fragment arguments. The WebViewClient catches every link tap and sends it to
 * openLink. openLink either hands the link to the DocumentNavigator or replaces this fragment in
 * its container with a new one for the link. Every setting except the navigator lives in the
 * arguments bundle, so those settings come back after recreation.
 */
package shared.core.ui.web.legal

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import com.garmin.android.lib.legal.LocaleEnum
import content.legal.DocumentNavigator

/**
 * Shows one legal document (its URL) in a WebView, under the flag of the document's locale where that is asked for.
 * A link opens outside the app through the [DocumentNavigator], or, when links stay in the app, as another document
 * in the same container, on the back stack.
 */
@Suppress("DEPRECATION")
class ViewWebDocumentFragment : Fragment() {

    /** Set by newInstance; a fragment restored after recreation has none and opens links through a new one. */
    private var navigator: DocumentNavigator? = null

    /**
     * Each getter reads the arguments on every call. A missing URL reads as an empty string, and a
     * missing container id reads as 0.
     */
    private val url: String get() = arguments.getString(ARG_URL).orEmpty()
    private val containerId: Int get() = arguments.getInt(ARG_CONTAINER_ID)
    private val isLocaleFlagVisible: Boolean get() = arguments.getBoolean(ARG_LOCALE_FLAG_VISIBLE)
    private val launchLinksExternally: Boolean get() = arguments.getBoolean(ARG_LAUNCH_EXTERNALLY)
    /**
     * Stored by enum name. When absent it falls back to US, while a name that LocaleEnum lacks
     * makes valueOf throw.
     */
    private val locale: LocaleEnum get() = LocaleEnum.valueOf(arguments.getString(ARG_LOCALE) ?: LocaleEnum.US.name)
    /**
     * Read only to pass on to the fragment that an in-app link opens.
     */
    private val isChina: Boolean get() = arguments.getBoolean(ARG_IS_CHINA)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        if (isLocaleFlagVisible) {
            layout.addView(ImageView(context).apply { setImageResource(locale.flagImageId) })
        }
        val webView = WebView(context)
        webView.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from following the link itself, so navigation
            // happens only through openLink.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                openLink(request.url.toString())
                return true
            }
        }
        layout.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Loaded after the client is set, so links on the first page already reach openLink.
        webView.loadUrl(url)
        return layout
    }

    private fun openLink(link: String) {
        val navigator = navigator ?: DocumentNavigator()
        if (launchLinksExternally) {
            navigator.open(activity, link)
        } else {
            // The new fragment gets launchLinksExternally false and the same container, flag and
            // locale, so later links keep opening in the app. The back stack entry lets Back
            // return to this document.
            fragmentManager.beginTransaction()
                .replace(containerId, newInstance(navigator, link, containerId, isLocaleFlagVisible, false, locale, isChina))
                .addToBackStack(null)
                .commit()
        }
    }

    companion object {
        const val DEFAULT_IS_LOCALE_FLAG_VISIBLE = false

        private const val ARG_URL = "url"
        private const val ARG_CONTAINER_ID = "containerId"
        private const val ARG_LOCALE_FLAG_VISIBLE = "isLocaleFlagVisible"
        private const val ARG_LAUNCH_EXTERNALLY = "launchLinksExternally"
        private const val ARG_LOCALE = "locale"
        private const val ARG_IS_CHINA = "isChina"

        fun newInstance(
            navigator: DocumentNavigator,
            url: String,
            containerId: Int,
            isLocaleFlagVisible: Boolean,
            launchLinksExternally: Boolean,
            locale: LocaleEnum,
            isChina: Boolean
        ): ViewWebDocumentFragment = ViewWebDocumentFragment().apply {
            // Kept as a plain field rather than in the bundle, so it is lost when the fragment is
            // recreated.
            this.navigator = navigator
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putInt(ARG_CONTAINER_ID, containerId)
                putBoolean(ARG_LOCALE_FLAG_VISIBLE, isLocaleFlagVisible)
                putBoolean(ARG_LAUNCH_EXTERNALLY, launchLinksExternally)
                putString(ARG_LOCALE, locale.name)
                putBoolean(ARG_IS_CHINA, isChina)
            }
        }
    }
}
