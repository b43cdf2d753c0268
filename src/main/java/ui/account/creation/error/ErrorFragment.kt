/*
 * Shows one of three error screens in account creation, chosen by an ErrorMode passed in the
 * fragment arguments. create stores the mode's name and, when present, the retry login info as a
 * parcel. onCreate reads them back and fails if the mode is absent. onViewCreated then sets title,
 * subtitle and buttons for that mode. Button actions call into the hosting
 * AccountValidatorActivity through a safe cast, so they do nothing under any other host.
 */
package ui.account.creation.error

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import base.BaseFragment
import com.garmin.account.creation.LoginFlowController
import com.garmin.android.apps.explore.R
import app.binding.SupportedDevicesBinding
import javax.inject.Inject
import app.account.retry.toLoginFlowState
import app.account.retry.toParcelRetryLoginInfo
import app.geolocation2.ServiceUrlResolver
import app.ui.support.fragmentViewBinding
import app.ui.support.logNoActivityResolved
import app.ui.support.setVisibleOrHidden
import ui.account.creation.AccountValidatorActivity
import ui.account.creation.ErrorMode
import ui.account.creation.ParcelRetryLoginInfo

class ErrorFragment : BaseFragment(R.layout.account_creation_error_fragment) {

    /**
     * Read at click time in openHelpLink, so injection must happen before the help button can be
     * pressed.
     */
    @Inject
    lateinit var helpLink: ServiceUrlResolver

    private val views by fragmentViewBinding(SupportedDevicesBinding::bind)
    private var errorMode: ErrorMode? = null
    private var retryLoginInfo: LoginFlowController.RetryLoginInfo? = null

    companion object {
        fun create(
            errorMode: ErrorMode,
            retryLoginInfo: LoginFlowController.RetryLoginInfo? = null
        ): ErrorFragment =
            ErrorFragment().apply {
                // The mode is stored by name so that onCreate can restore it with valueOf, e.g.
                // ACCOUNT_MISMATCH is stored as "ACCOUNT_MISMATCH"; the keys here must match those
                // read there.
                arguments = Bundle().also { args ->
                    args.putString("ERROR_MODE_EXTRA", errorMode.name)
                    // When there is no retry info the key is left out, so getParcelable in
                    // onCreate returns null and retryLoginInfo stays null.
                    if (null != retryLoginInfo) {
                        args.putParcelable(
                            "RETRY_LOGIN_INFO_EXTRA",
                            retryLoginInfo.toParcelRetryLoginInfo()
                        )
                    }
                }
            }
    }

    private fun openHelpLink() {
        val url = helpLink.serviceUrl
        val activity = requireActivity()

        val packageManager = activity.packageManager
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)

        // Starting the intent only when some app resolves it avoids an exception on devices with
        // no handler for the URL; otherwise the URI is just logged.
        if (intent.resolveActivity(packageManager) != null) {
            activity.startActivity(intent)
        } else {
            logNoActivityResolved(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // valueOf throws IllegalArgumentException if the stored name matches no ErrorMode
        // constant.
        arguments?.getString("ERROR_MODE_EXTRA")?.let {
            errorMode = ErrorMode.valueOf(it)
            retryLoginInfo = arguments?.getParcelable<ParcelRetryLoginInfo>("RETRY_LOGIN_INFO_EXTRA")
                ?.let { parcelRetryLoginInfo ->
                    parcelRetryLoginInfo.toLoginFlowState()
                }
            // Returning here skips the throw, which is reached only when the mode argument is
            // missing.
            return
        }
        throw IllegalArgumentException("Missing arg: verificationError")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null mode or any mode not listed falls to the else branch and leaves the layout's
        // default texts and listeners.
        when (errorMode) {
            ErrorMode.NO_REGISTERED_DEVICES -> {
                views.title.setText(R.string.title_no_supported_devices)
                views.subtitle.setText(R.string.subtitle_no_supported_devices)
                // Only this mode shows the supported-devices button; the other two set it to GONE.
                views.supportedDevicesButton.visibility = View.VISIBLE
                views.supportedDevicesButton.setOnClickListener { openHelpLink() }
                views.primaryButton.setText(R.string.button_title_garmin_connect)
                views.primaryButton.setOnClickListener { openCompanionApp() }
                views.secondaryButton.setVisibleOrHidden(true)
                views.secondaryButton.setText(R.string.button_title_cancel)
                views.secondaryButton.setOnClickListener {
                    val activity = activity as? AccountValidatorActivity
                    activity?.resetScope()
                }
            }
            ErrorMode.ACCOUNT_MISMATCH -> {
                views.title.setText(R.string.alert_title_account_mismatch)
                views.subtitle.setText(R.string.alert_message_account_mismatch)
                views.supportedDevicesButton.visibility = View.GONE
                views.primaryButton.setText(R.string.button_title_retry)
                views.primaryButton.setOnClickListener {
                    val activity = activity as? AccountValidatorActivity
                    activity?.resetScope()
                }
                views.secondaryButton.setVisibleOrHidden(true)
                views.secondaryButton.setText(R.string.button_title_sign_out)
                views.secondaryButton.setOnClickListener {
                    val activity = activity as? AccountValidatorActivity
                    activity?.loginToExploreAccount()
                }
            }
            // This mode offers only a retry, so the secondary button is hidden.
            ErrorMode.UNKNOWN -> {
                views.title.setText(R.string.title_something_went_wrong)
                views.subtitle.setText(R.string.subtitle_something_went_wrong)
                views.supportedDevicesButton.visibility = View.GONE
                views.primaryButton.setText(R.string.button_title_retry)
                views.primaryButton.setOnClickListener {
                    val activity = activity as? AccountValidatorActivity

                    activity?.resetScope()
                }
                views.secondaryButton.setVisibleOrHidden(false)
            }
            else -> {
                // not handled
            }
        }
    }

    /**
     * Delegates to the host activity; nothing happens if the host is not an
     * AccountValidatorActivity.
     */
    private fun openCompanionApp() {
        val activity = activity as? AccountValidatorActivity
        activity?.openGarminConnectApp()
    }
}
