/*
 * Shows the terms-of-use step of the sign-in and account flows, where the user must tick the EULA
 * checkbox before Next is enabled. In SIGN_IN or CONTINUE_AS with remember-me on, an age checkbox
 * must also be ticked. Its label is built after a background fetch of a country-to-age JSON map,
 * then posted to the UI thread. Pressing Next hides the content, shows a spinner and reports
 * approval for the current Flow to the listener. The flow is read in onCreate, views are bound in
 * onViewCreated, and background work is dropped in onDestroyView.
 */
package com.garmin.android.library.mobileauth.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import auth2.MobileAuthConfig
import com.garmin.android.lib.legal.LegalDocumentEnum
import com.garmin.android.lib.legal.LegalGatewayActivity
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.R
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.util.readString
import com.garmin.android.library.mobileauth.util.safelyRunOnUiThread
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import countrycode.CountryCodeHelper
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.Locale
import org.json.JSONObject
import org.slf4j.Logger

/**
 * Also acts as the checked-change listener for both checkboxes, so any tick or untick re-evaluates
 * the Next button.
 */
class TermsOfUseFrag : MobileAuthBgBlurCapableFrag(), CompoundButton.OnCheckedChangeListener {

    private lateinit var authConfig: MobileAuthConfig
    /**
     * Read from the "arg.flow" argument in onCreate; it decides whether the age checkbox is used
     * and is passed back to the listener on approval or retry.
     */
    private lateinit var flow: Flow

    /**
     * Resolved once in onCreate and read with !! by both link spans, so spans must not draw before
     * onCreate has run.
     */
    private var linkColor: Int? = null

    private lateinit var privacyTextView: TextView
    private lateinit var nextButton: Button
    private lateinit var eulaButton: Button
    /**
     * Bound only in the SIGN_IN or CONTINUE_AS flow with remember-me on; every read of it sits
     * behind that same check, so other flows never touch the uninitialised lateinit.
     */
    private lateinit var eulaCheckBox: CheckBox
    private lateinit var ageCheckBox: CheckBox
    private lateinit var ageLoadingBar: ContentLoadingProgressBar
    private lateinit var progressBar: ProgressBar
    private lateinit var contentHolder: View
    @Suppress("JoinDeclarationAndAssignment")
    private var dialog: AlertDialog? = null
    /**
     * Holds the background age fetch so onDestroyView can cancel it.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Both ages start at "16" and are replaced only by non-empty entries from the fetched JSON, so
     * a missing key keeps the earlier value.
     */
    private var defaultAge = "16"
    private var countryAge = "16"
    private val logger: Logger by lazy {
        MobileAuthUtil.getNamedLogger("TermsOfUseFrag")
    }

    override val title: String
        get() = getString(R.string.ssoTouTitle)

    override fun usesBackgroundImage(): Boolean {
        return authConfig.isBackgroundImageEnabled()
    }

    override fun usesBlurOverlay(): Boolean {
        return authConfig.isBlurOverlayEnabled()
    }

    override fun onBackNavigated() {
        (activity as AuthenticationActivity).onBackPressed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        authConfig = AuthenticationHelper.getMobileAuthConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the argument is missing or not a Flow constant name, so callers must always
        // supply it.
        flow = Flow.valueOf(requireArguments().getString("arg.flow")!!)
        linkColor = ContextCompat.getColor(requireContext(), R.color.link_text_color)
    }

    override fun onDestroyView() {
        // The dialog is dismissed before the view goes away so it does not outlive its window.
        dialog?.dismiss()
        super.onDestroyView()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        safelyRunOnUiThread {
            // Refresh the Next button state when returning to this screen
            updateNextButtonState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mutate() gives this view its own drawable state, so the alpha change does not alter
        // other views sharing the same background drawable.
        view.findViewById<View>(R.id.frag_privacy_text_holder)!!.background.apply {
            mutate()
            alpha = 51
        }
        view.findViewById<View>(R.id.drawer_divider1)!!.background.apply {
            mutate()
            alpha = 51
        }

        progressBar = view.findViewById(R.id.progress_bar)!!
        contentHolder = view.findViewById(R.id.terms_of_use_content_holder)!!

        nextButton = contentHolder.findViewById(R.id.terms_of_use_button_next)!!
        nextButton.setOnClickListener {
            // The content is made INVISIBLE rather than GONE, so the layout keeps its size while
            // the spinner shows.
            contentHolder.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
            listener.onTermsOfUseApproval(flow)
        }

        eulaButton = contentHolder.findViewById(R.id.tos_eula_button)!!
        eulaButton.setOnClickListener { launchLegalGateway(LegalDocumentEnum.APP_EULA) }

        eulaCheckBox = contentHolder.findViewById<CheckBox>(R.id.tos_eula_checkbox)!!.apply {
            buttonDrawable = if (authConfig.isDarkTheme) {
                ContextCompat.getDrawable(requireContext(), R.drawable.cb_checked_dark)!!
            } else {
                ContextCompat.getDrawable(requireContext(), R.drawable.cb_checked_light)!!
            }
            setOnCheckedChangeListener(this@TermsOfUseFrag)
        }

        if (flow == Flow.SIGN_IN || flow == Flow.CONTINUE_AS) {
            if (authConfig.rememberMeEnabled) {
                ageCheckBox = contentHolder.findViewById<CheckBox>(R.id.tos_age_checkbox)!!.apply {
                    buttonDrawable = if (authConfig.isDarkTheme) {
                        ContextCompat.getDrawable(requireContext(), R.drawable.cb_checked_dark)!!
                    } else {
                        ContextCompat.getDrawable(requireContext(), R.drawable.cb_checked_light)!!
                    }
                    setOnCheckedChangeListener(this@TermsOfUseFrag)
                }
                ageLoadingBar = contentHolder.findViewById<View>(R.id.frag_privacy_age_loading_bar) as ContentLoadingProgressBar
                ageLoadingBar.show()
                // The loading bar shows until one of the age texts is posted, which hides it and
                // reveals the checkbox.
                determineMinAgeText()
            }
        }

        privacyTextView = contentHolder.findViewById(R.id.tos_privacy_text)!!
        setupPrivacyText()
        // Sets the initial state: unticked boxes leave Next disabled.
        updateNextButtonState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mobile_frag_terms_of_use, container, false)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        updateNextButtonState()
    }

    /**
     * Checks in order network, EULA, then age; the first failing check returns false. A non-null
     * argument overrides the live connectivity check, which lets enableDisableButtons push a known
     * network state.
     */
    private fun isNextEnabled(isNetworkAvailable: Boolean? = null): Boolean {
        val isNetworkConnected = isNetworkAvailable ?: MobileAuthUtil.isNetworkConnected(requireContext())
        if (!isNetworkConnected) {
            return false
        }

        if (!eulaCheckBox.isChecked) {
            return false
        }

        // Outside SIGN_IN and CONTINUE_AS, or with remember-me off, the EULA tick alone enables
        // Next.
        return if (flow == Flow.SIGN_IN || flow == Flow.CONTINUE_AS) {
            if (authConfig.rememberMeEnabled) {
                ageCheckBox.isChecked
            } else true
        } else true
    }

    private fun updateNextButtonState(isNetworkAvailable: Boolean? = null) {
        nextButton.isEnabled = isNextEnabled(isNetworkAvailable)
    }

    private fun determineMinAgeText() {
        disposables.add(
                io.reactivex.Completable
                        .fromAction { fetchCountryAgeMapping() }
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe()
        )
    }

    // Loads the minimum age per country and shows the matching age consent text
    private fun fetchCountryAgeMapping() {
        // Returns silently when the fragment is detached, leaving the loading bar shown.
        val applicationContext = context?.applicationContext ?: return
        // The device locale's country is passed through CountryCodeHelper, and that result is the
        // key looked up in the JSON.
        val countryCode = Locale.getDefault().country.let {
            CountryCodeHelper.resolveCountry(applicationContext, it)
        }
        // Offline, the fetch is skipped and the default-age text is shown at once.
        if (MobileAuthUtil.isNetworkConnected(applicationContext)) {
            var conn: URLConnection? = null
            try {
                // The CHINA and CHINA_TEST environments use a separate host; every other
                // environment uses the same file from the other host.
                val url = when (AuthenticationHelper.getPreferredUserEnvironment()) {
                    GarminEnvironment.CHINA, GarminEnvironment.CHINA_TEST -> {
                        URL("https://static-cn.vendor.example/sso/createAccount/countryAgeMapping.json")
                    }
                    else -> {
                        URL("https://static.vendor.example/sso/createAccount/countryAgeMapping.json")
                    }
                }
                val countryAgeMappingsJson = try {
                    // The connection is wrapped by the Firebase performance library for network
                    // timing, and the stream is closed by use after reading.
                    conn = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
                    conn.getInputStream().use { it.readString() }
                } finally {
                    // Disconnects in finally so the connection is released even when reading
                    // throws; errors from disconnect are swallowed so the read error stays the one
                    // propagated.
                    try {
                        (conn as? HttpURLConnection)?.disconnect()
                    } catch (ignored: Throwable) {
                    }
                }

                val jsonObject = JSONObject(countryAgeMappingsJson)
                // optString returns "" for a missing key, and the isEmpty check then keeps the
                // current age.
                jsonObject.optString(countryCode, "").also {
                    if (!TextUtils.isEmpty(it)) countryAge = it
                }
                jsonObject.optString("DEFAULT", "").also {
                    if (!TextUtils.isEmpty(it)) defaultAge = it
                }

                // Only a US locale can get the two-age text. For example, a map holding US "13"
                // and DEFAULT "16" gives different values, so the country-specific text shows
                // both. Equal values, or any other country, give the default-age text.
                if (countryCode == "US") {
                    if (defaultAge != countryAge) setDefaultAgeWithCountryText() else setDefaultAgeText()
                } else {
                    setDefaultAgeText()
                }
            } catch (e: Throwable) {
                // Any failure in the URL, read or JSON parse lands here. The activity gets
                // submitFlow as one callback and the default-age text as the other.
                logger.error("determineMinAgeText", e)
                (activity as MobileAuthBaseActivity).handleConnectionError(e, { submitFlow() }, { setDefaultAgeText() })
            }
        } else {
            setDefaultAgeText()
        }
    }

    private fun setupPrivacyText() {
        val agreement = getString(R.string.ssoPrivacyPolicyButtonText)
        val privacy = getString(R.string.mobile_auth_privacy_statement, agreement)
        // The agreement text is expected at the end of the formatted string. For example, "See the
        // Privacy Policy" with agreement "Privacy Policy" gives termsStart 8, so characters 0 to 8
        // hold the tap-counting span and 8 to 22 hold the document link.
        val termsStart = privacy.lastIndexOf(agreement, privacy.length - 1)
        val privacyClickedSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Taps are counted only in default mode; in any other mode this span does nothing.
                if (AuthenticationHelper.isDefaultMode()) {
                    privacyTextView.post {
                        // The fifth tap enables the sign-in fallback mode
                        if (!isFallbackModeEnabled) {
                            // The count lives in the companion object, so it adds up across
                            // instances of this screen for the life of the process.
                            val tapCount = fallbackTapCount
                            fallbackTapCount = tapCount + 1
                            if (tapCount >= 4) {
                                isFallbackModeEnabled = true
                                val msg = "Signin fallback mode enabled. To undo, uninstall this app. For VENDOR testing only!"
                                logger.warn(msg)
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = linkColor!!
                ds.isUnderlineText = false
            }
        }

        val termsClickedSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // An unknown or mistyped enum name in the config falls back to
                // GARMIN_PRIVACY_POLICY instead of throwing.
                val legalDocumentId = try {
                    LegalDocumentEnum.valueOf(authConfig.privacyPolicyEnumName)
                } catch (e: Exception) {
                    LegalDocumentEnum.GARMIN_PRIVACY_POLICY
                }
                launchLegalGateway(legalDocumentId)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = linkColor!!
            }
        }

        val text = SpannableStringBuilder(privacy)
        // EXCLUSIVE_EXCLUSIVE keeps each span from spreading over text inserted at its edges.
        // LinkMovementMethod is needed so the spans receive taps.
        text.setSpan(privacyClickedSpan, 0, termsStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(termsClickedSpan, termsStart, privacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyTextView.text = text
        privacyTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Asks the listener to show this step again for the same flow.
     */
    fun submitFlow() {
        listener.showTermsOfUse(flow)
    }

    private fun launchLegalGateway(legalDocumentEnum: LegalDocumentEnum) {
        safelyRunOnUiThread {
            val context = requireContext()
            // Connectivity is checked before launching, because the gateway loads the document;
            // offline, a toast is shown instead.
            if (MobileAuthUtil.isNetworkConnected(context)) {
                LegalGatewayActivity.start(
                        activity = activity as Activity,
                        requestCode = 201,
                        document = legalDocumentEnum,
                        isChinaServerEnvironment = listener.isChinaEnvironment(),
                        landscape = !authConfig.isPortraitOrientation,
                        flagExtra = authConfig.offlineAccessEnabled,
                        title = getText(R.string.legal_gateway_fail_dialog_neg_button_label))
            } else {
                Toast.makeText(activity, R.string.no_connection_title, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun postAgeText(text: String) {
        // Posting to the checkbox runs the update on its UI thread after any pending layout.
        // Hiding the bar and showing the box happen together so the label is never seen blank.
        ageCheckBox.post {
            ageCheckBox.text = text
            ageCheckBox.contentDescription = text
            ageLoadingBar.hide()
            ageCheckBox.visibility = View.VISIBLE
        }
    }

    private fun setDefaultAgeText() {
        safelyRunOnUiThread {
            // Fills the age-limit string with defaultAge only; countryAge is ignored here.
            val defaultAgeText = requireContext().getString(R.string.age_limit_dynamic, defaultAge)
            postAgeText(defaultAgeText)
        }
    }

    private fun setDefaultAgeWithCountryText() {
        safelyRunOnUiThread {
            // The format gets two arguments, defaultAge then countryAge, in that order.
            val defaultCountryAgeText = requireContext().getString(R.string.age_consent_countryspecific, defaultAge, countryAge)
            postAgeText(defaultCountryAgeText)
        }
    }

    /**
     * Lets outside code re-evaluate Next with a given network state, for example when connectivity
     * changes while this screen is open.
     */
    fun enableDisableButtons(isNetworkAvailable: Boolean) {
        safelyRunOnUiThread {
            updateNextButtonState(isNetworkAvailable)
        }
    }

    companion object {

        /**
         * Static, so once set it stays true for the whole process and is visible to any code
         * reading TermsOfUseFrag.isFallbackModeEnabled.
         */
        var isFallbackModeEnabled = false
        /**
         * Counts privacy-text taps; it stops being read once fallback mode is on.
         */
        private var fallbackTapCount = 0

        /**
         * Passed by name as the "arg.flow" argument and parsed back with valueOf, so renaming a
         * constant breaks existing callers.
         */
        enum class Flow {
            SIGN_IN,
            CREATE_ACCT,
            CONTINUE_AS
        }
    }
}
