/*
 * Shows the welcome screen of the sign-in flow. It wires the sign-in, create-account, environment,
 * advanced-settings, social-login and privacy-link views to the inherited listener, then refreshes
 * the environment-dependent state each time the fragment resumes. onAttach loads the auth config
 * and preferred environment, and onViewCreated reads both, so attach must come first. The
 * environment picker dialog is kept in environmentDialog so that the picker callbacks and
 * onDestroyView can both dismiss it. onResume re-reads the environment on an IO coroutine and
 * applies text, visibility and enabled state through safelyRunOnUiThread.
 */
package com.garmin.android.library.mobileauth.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.garmin.android.apps.explore.R.layout as LayoutIds
import com.garmin.android.apps.explore.R.string as StringIds
import app.resources.ViewIds
import androidx.core.content.ContextCompat
import app.auth.BrandingFrag
import app.auth.EnvironmentPicker
import auth2.MobileAuthConfig
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.util.safelyRunOnUiThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import social.login.SocialLoginAppItem

internal class WelcomeFrag: BrandingFrag() {

    private lateinit var authState: MobileAuthConfig
    private lateinit var environment: GarminEnvironment

    private lateinit var environmentView : TextView
    private lateinit var advancedSettingsView: TextView
    private lateinit var primaryButton: Button
    private lateinit var secondaryButton: Button

    /**
     * Set only while the picker is open, so the dismiss calls do nothing when no dialog exists.
     */
    private var environmentDialog: Dialog? = null

    private class EnvironmentListener(private val frag: WelcomeFrag) : EnvironmentPicker.Companion.EnvironmentCallback {

        override fun onEnvironmentChanged(environment: GarminEnvironment) {
            // The finally block closes the dialog even if saving the environment or setting the
            // label throws. The environment field itself is reloaded next in onResume.
            try {
                AuthenticationHelper.setPreferredUserEnvironment(environment)
                frag.environmentView.text = environment.name
            } finally {
                frag.environmentDialog?.dismiss()
            }
        }

        override fun onDismissed() {
            frag.environmentDialog?.dismiss()
        }
    }

    /**
     * Binds one social-login button: the item's icon as background, its appId as tag, and a click
     * that passes the same item to the listener.
     */
    fun bindSocialApp(buttonView: ImageView, app: SocialLoginAppItem) {
        buttonView.background = ContextCompat.getDrawable(requireContext(), app.icon)
        buttonView.tag = app.appId
        buttonView.setOnClickListener { listener.onClickSocialLoginApp(app) }
        buttonView.visibility = View.VISIBLE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        authState = AuthenticationHelper.getMobileAuthConfig()
        environment = AuthenticationHelper.getPreferredUserEnvironment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.welcome_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<BrandingFrag>.onViewCreated(view, savedInstanceState)
        // The header is hidden when the layout leaves its text blank.
        view.findViewById<TextView>(ViewIds.auth_header)!!.also { header ->
            header.visibility = if (header.text.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        primaryButton = (view.findViewById<View>(ViewIds.primary_button) as Button).also { button ->
            button.setOnClickListener { listener.onClickLoadSignIn() }
        }
        // The view with the tertiary_button id is stored as secondaryButton and opens account
        // creation.
        secondaryButton = (view.findViewById<View>(ViewIds.tertiary_button) as Button).also { button ->
            button.setOnClickListener { listener.onClickLoadCreateAccount() }
        }
        environmentView = (view.findViewById<View>(ViewIds.env_servers) as TextView).apply {
            // The label starts empty; onResume later fills it with the environment name or hides
            // it.
            text = ""
            setOnClickListener {
                // Pop up alert dialog to set preferred environment
                val dialog = EnvironmentPicker.createDialog(requireContext(), EnvironmentListener(this@WelcomeFrag))
                dialog.show()
                environmentDialog = dialog
            }
        }
        advancedSettingsView = (view.findViewById<View>(ViewIds.advanced_settings) as TextView).apply {
            // The row is shown only when cacheEnabled is true; otherwise it is GONE, and onResume
            // then skips setting its text.
            if (authState.cacheEnabled) {
                text = ""
                visibility = View.VISIBLE
                setOnClickListener { listener.onClickLoadCountrySelector() }
            } else visibility = View.GONE
        }
        // Only indexes 0 and 1 are bound, so a third app or later is ignored. A null callback or
        // list leaves both buttons as the layout defines them.
        AuthenticationHelper.fallbackCallbackOrNull?.getLoginApps(environment)
            ?.forEachIndexed { i, app ->
                when (i) {
                    0 -> bindSocialApp(view.findViewById<ImageView>(ViewIds.button_first_social_login)!!, app)
                    1 -> bindSocialApp(view.findViewById<ImageView>(ViewIds.button_second_social_login)!!, app)
                }
        }
        // Show the link only if its string resource is not blank
        getString(StringIds.welcome_frag_privacy_statement).takeIf { it.isNotBlank() }?.let { link ->
            view.findViewById<TextView>(ViewIds.link)!!.apply {
                text = link.trim()
                setOnClickListener { listener.onLinkClicked() }
                visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resources, the button text and the application context are taken on the main thread
        // before the coroutine starts on Dispatchers.IO.
        val res = resources
        val advancedText = getString(StringIds.ssoAdvancedSettingsButtonText)
        val appContext = requireContext().applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            environment = AuthenticationHelper.getPreferredUserEnvironment()
            if (advancedSettingsView.visibility == View.VISIBLE) {
                MobileAuthUtil.appendChinaRegionSuffix(res, advancedText, environment).also { text ->
                    safelyRunOnUiThread { advancedSettingsView.text = text }
                }
            }
            // The label is shown in multi-user mode or for any environment other than PROD and
            // CHINA. For example, a single user on PROD gets it hidden.
            if (listener.isMultiUser() || environment !in arrayOf(GarminEnvironment.PROD, GarminEnvironment.CHINA)) {
                safelyRunOnUiThread { environmentView.apply { text = environment.name  ; visibility = View.VISIBLE } }
            } else safelyRunOnUiThread { environmentView.visibility = View.GONE }
            // Ensure buttons are disabled when there's no network connectivity
            val canEnable = MobileAuthUtil.isNetworkConnected(appContext)
            // Connectivity is checked on the IO thread, then the three controls are enabled or
            // disabled to match.
            safelyRunOnUiThread { setButtonsEnabled(canEnable) }
        }
    }

    override fun onDestroyView() {
        // Clearing the reference means a recreated view does not keep a dialog tied to the old
        // one.
        if (environmentDialog != null) {
            environmentDialog?.dismiss()
            environmentDialog = null
        }
        super.onDestroyView()
    }

    /**
     * Covers sign-in, create-account and advanced settings, but not the environment label or the
     * social buttons.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        primaryButton.isEnabled = enabled
        secondaryButton.isEnabled = enabled
        advancedSettingsView.isEnabled = enabled
    }
}
