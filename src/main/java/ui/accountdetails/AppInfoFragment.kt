/*
 * Shows the app info settings list and reacts to clicks on its rows. When the view is created, the
 * injected AppSettingsAdapter is attached to the list. On each resume, refreshState works out
 * which rows show, using the version text, whether an email client resolves, the app store result
 * and the sync setting, and the click listener is set again. A diagnostic click opens a dialog
 * that reports back through onSendDiagnostics, which builds an email with the log files attached.
 * Other clicks navigate or open a theme preference dialog.
 */
package ui.accountdetails

import app.account.AppInfo
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.SettingsListBinding2
import app.debuglog.DebugLogSource
import app.dialog.SendDiagnosticDialog
import disposables.SubscriptionBag as DisposableBag
import javax.inject.Inject
import logging.Logger2 as Logger
import play.AppStoreIntents
import androidx.preference.ListPreferenceDialogFragmentCompat
import app.settings2.AppPreferences
import app.settings.AppInfoFragmentArgs
import app.settings.AppInfoFragmentDirections
import app.settings.AppSettingsAdapter
import app.settings.AppSettingsAdapter.SettingsClick
import app.ui.support.fragmentViewBinding
import androidx.navigation.fragment.findNavController
import app.settings3.SyncPreferences

class AppInfoFragment :
    BaseFragment(R.layout.account_section_app_info),
    SendDiagnosticDialog.SendDiagnosticDialogListener {
    /**
     * Holds the customerId that onSendDiagnostics puts into the diagnostic email.
     */
    private val navArgs: AppInfoFragmentArgs by navArgs()

    private val views by fragmentViewBinding(SettingsListBinding2::bind)

    private val disposables = DisposableBag()

    @Inject
    lateinit var appStoreHelper: AppPreferences

    @Inject
    lateinit var appStoreIntents: AppStoreIntents

    @Inject
    lateinit var attachments: DebugLogSource

    @Inject
    lateinit var diagnosticInfo: AppInfo

    @Inject
    lateinit var settings: SyncPreferences

    @Inject
    lateinit var viewModel: AppSettingsAdapter

    /**
     * True only when some activity resolves for a multi-attachment message/rfc822 send, the same
     * intent type that sendDiagnosticEmail later starts, so the diagnostic row is hidden when
     * sending could not work.
     */
    private fun hasEmailClient(): Boolean {
        val sendIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
            type = "message/rfc822"
        }
        val emailApplicationInfo = sendIntent.resolveActivity(requireActivity().packageManager)

        val emailPackage = emailApplicationInfo?.packageName
        val emailClass = emailApplicationInfo?.className

        // takeIf yields null both when nothing resolves and when isNfcDisabled matches, so either
        // case returns false.
        return emailApplicationInfo?.takeIf { !isNfcDisabled(it) } != null
    }

    // The NFC share handler does not count as an email client on devices without NFC.
    private fun isNfcDisabled(emailApplicationInfo: ComponentName) =
        emailApplicationInfo.packageName == "com.android.nfc" &&
            NfcAdapter.getDefaultAdapter(context) == null

    /**
     * Runs on every resume, so the rows follow changes made while the fragment was away, such as
     * an email app being installed or the sync setting being changed.
     */
    private fun refreshState() {
        // Only the Boolean result is used here, and it decides whether the feedback row shows.
        val canReview = appStoreIntents.launch(
            AppStoreIntents.App.EXPLORE,
            AppStoreIntents.Action.REVIEW,
            AppStoreIntents.FallbackAllowance.REQUIRE_APP_STORE_APP
        )

        viewModel.updateItems(
            appVersionString = getAppVersion(),
            showSendDiagnosticData = hasEmailClient(),
            showFeedback = canReview,
            showBetaTroubleshooting = settings.isSyncHistoricalActivities
        )
    }

    override fun onSendDiagnostics() {
        sendDiagnosticEmail(navArgs.customerId)
    }

    /**
     * The target fragment and request code 1 tie the dialog to this fragment, which implements
     * SendDiagnosticDialogListener and handles its onSendDiagnostics.
     */
    private fun showDiagnosticDialog() {
        val dlg = SendDiagnosticDialog().newInstance()
        @Suppress("DEPRECATION")
        dlg.setTargetFragment(this, 1)
        dlg.show(parentFragmentManager, "sendDiagnosticDialog")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is injected and kept by the fragment after its view is gone, so it is
        // detached here to drop its link to the destroyed RecyclerView.
        views.settingsList.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so whatever the bag holds lives only while the fragment is resumed.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        refreshState()

        // Replaced on each resume, and the same adapter instance receives the listener each time.
        viewModel.onItemClickListener = {
            when (it) {
                is SettingsClick.DiagnosticDataClicked -> showDiagnosticDialog()
                is SettingsClick.FeedbackClicked -> {
                    findNavController().navigate(R.id.action_appInfo_to_giveFeedbackFragment)
                }
                is SettingsClick.AppThemeClicked -> {
                    // The preference key from resources names the preference the dialog edits, and
                    // the dialog finds that preference through its target fragment, which is set
                    // just below.
                    val listPreferenceDialogFragmentCompat = ListPreferenceDialogFragmentCompat
                        .newInstance(
                            resources.getString(R.string.settings_app_theme_preference_key)
                        )
                    @Suppress("DEPRECATION")
                    listPreferenceDialogFragmentCompat
                        .setTargetFragment(this, 0)
                    listPreferenceDialogFragmentCompat
                        .show(parentFragmentManager, "AppThemeListPreferenceDialogFragmentTag")
                }
                // Matched by equality rather than by type, unlike the other branches.
                SettingsClick.BetaTroubleshootingClicked -> {
                    findNavController().navigate(
                        AppInfoFragmentDirections.actionAppInfoToBetaTroubleshootingFragment()
                    )
                }
                else -> {}
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        views.settingsList.adapter = viewModel
        views.settingsList.layoutManager = LinearLayoutManager(context)
        views.settingsList.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )

        views.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }

    /**
     * Does nothing when there are no log URIs, so no email opens without attachments. The body is
     * the indented diagnostic text, a blank line, then the formatted customer id label, so a text
     * "A" and a label "ID: 7" give "A\n\nID: 7".
     */
    private fun sendDiagnosticEmail(customerId: String?) {
        val customerIdStr = getString(R.string.customer_id_label, customerId)
        val recipient = getString(R.string.diagnostic_data_send_to_email_address)
        val subject = resources.getString(R.string.label_diagnostic_data)
        val body = buildString {
            append(diagnosticInfo.toIndentedString())
            appendLine()
            appendLine()
            append(customerIdStr)
        }

        attachments.getLogUris().let { logUris ->
            if (logUris.isNotEmpty()) {
                val sendIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                    type = "message/rfc822"

                    // A blank recipient resource leaves the EXTRA_EMAIL array empty rather than
                    // holding an empty address.
                    val addresses = listOf(recipient)
                        .filter { it.isNotBlank() }
                        .toTypedArray()

                    putExtra(Intent.EXTRA_EMAIL, addresses)
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_TEXT, body)
                    // EXTRA_STREAM with ACTION_SEND_MULTIPLE is read as an ArrayList of Uris,
                    // hence the copy into one.
                    putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(logUris))
                }

                // If no activity handles the intent, the failure is only logged and the user sees
                // nothing.
                try {
                    startActivity(sendIntent)
                } catch (e: ActivityNotFoundException) {
                    Logger.e(e, "No email client")
                }
            }
        }
    }

    private fun getAppVersion(): String {
        // Flags 0 asks for the basic package info, which already carries versionName.
        val packageInfo = requireContext().packageManager.getPackageInfo(
            requireContext().packageName,
            0
        )
        // Combines versionName with the build identifier string through the version format
        // resource.
        return getString(
            R.string.explore_app_version_with_build_number,
            packageInfo.versionName,
            getString(R.string.build_identifier)
        )
    }
}
