/*
 * Shows a consent screen for a privacy agreement inside the authentication activity, taking its
 * display settings from the mobile auth config fetched when the fragment attaches. The view fills
 * a title and a formatted message, then wires three controls: accept hands control back to the
 * listener, decline shows a dialog only its OK button can close, and the privacy link opens the
 * legal document gateway. The config must be loaded in onAttach before the background, blur or
 * click code reads it.
 */
package com.garmin.android.library.mobileauth.ui

import com.garmin.android.apps.explore.R.layout as LayoutIds
import com.garmin.android.apps.explore.R.string as StringIds
import app.resources.ViewIds
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import auth2.MobileAuthConfig
import com.garmin.android.lib.legal.LegalDocumentEnum
import com.garmin.android.lib.legal.LegalGatewayActivity
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import org.slf4j.Logger

/**
 * Fragment to manage China center user consent for a specified privacy agreement.
 */
class ChinaPrivacyConsentFrag : MobileAuthBgBlurCapableFrag() {

    private val logger: Logger by lazy { MobileAuthUtil.getNamedLogger("ChinaPrivacyConsentFrag") }

    /**
     * Assigned in onAttach; reading it earlier, for example through usesBackgroundImage, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var authSession: MobileAuthConfig

    override fun usesBackgroundImage() = authSession.isBackgroundImageEnabled()

    override fun usesBlurOverlay() = authSession.isBlurOverlayEnabled()

    override val title: CharSequence get() = ""

    /**
     * The cast requires the host to be an AuthenticationActivity; any other host throws
     * ClassCastException.
     */
    override fun onBackNavigated() {
        (activity as AuthenticationActivity).onBackPressed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        authSession = AuthenticationHelper.getMobileAuthConfig()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(LayoutIds.frag_china_privacy_consent, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! makes a layout without this id fail at once instead of silently showing no title.
        view.findViewById<TextView>(ViewIds.consent_title)!!.text = getText(StringIds.china_consent_title)

        // The template receives the company name and the policy title as its first and second
        // format arguments, in that order.
        view.findViewById<TextView>(ViewIds.consent_message)!!.text =
            getString(
                StringIds.china_consent_message,
                getString(StringIds.company_name),
                getString(StringIds.privacy_policy_title)
            )

        val btnAccept = view.findViewById<View>(ViewIds.accept_button)
        // Accepting only calls listener.onDismiss; the fragment itself stores nothing about the
        // consent.
        btnAccept?.setOnClickListener {
            listener.onDismiss()
        }

        val btnDecline = view.findViewById<View>(ViewIds.decline_button)
        // setCancelable(false) blocks the back key and setCanceledOnTouchOutside(false) blocks
        // outside taps, so OK is the only exit, and the consent screen stays shown underneath.
        btnDecline?.setOnClickListener {
            // Skipped when the fragment is detached, since the dialog needs an activity context.
            activity?.let { fragmentActivity ->
                AlertDialog.Builder(fragmentActivity)
                    .setCancelable(false)
                    .setTitle(getString(StringIds.decline_dialog_title))
                    .setMessage(getString(StringIds.decline_dialog_message))
                    .setPositiveButton(getString(StringIds.ok)) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                    .apply { setCanceledOnTouchOutside(false) }
                    .show()
            }
        }

        val btnViewPrivacy = view.findViewById<View>(ViewIds.privacy_policy_link)
        btnViewPrivacy?.setOnClickListener {
            activity?.let { fragmentActivity ->
                // Falls back to the Garmin privacy policy when the configured name is not a known document
                val legalDocument = try {
                    // valueOf throws IllegalArgumentException for a name that matches no constant;
                    // the catch takes any exception and substitutes the default policy.
                    LegalDocumentEnum.valueOf(authSession.privacyPolicyEnumName)
                } catch (e: Exception) {
                    logger.warn(
                        "LegalDocumentEnum name '${authSession.privacyPolicyEnumName}' not found, defaulting to 'GARMIN_PRIVACY_POLICY'",
                        e
                    )
                    LegalDocumentEnum.GARMIN_PRIVACY_POLICY
                }
                // landscape is true whenever the config is not portrait, and the China flag comes
                // from the listener rather than the config.
                LegalGatewayActivity.start(
                    activity = fragmentActivity,
                    requestCode = 201, // The request code which will be sent back if needed later
                    document = legalDocument,
                    isChinaServerEnvironment = listener.isChinaEnvironment(),
                    landscape = !authSession.isPortraitOrientation
                )
            }
        }
    }
}
