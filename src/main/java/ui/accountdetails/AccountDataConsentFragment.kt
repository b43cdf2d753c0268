package ui.accountdetails

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.SettingsListBinding2
import app.settings.AccountDataConsentFragmentDirections
import app.settings.AccountDataUrlViewModel
import app.settings.AppSettingsAdapter
import app.settings.LegalViewModelFactoryProvider
import com.garmin.android.library.mobileauth.AuthenticationHelper
import logging.Logger2
import tracking.DisposableTracker
import ui.account.creation.data.AccountDataCloudStorageSource
import util.NavigationHelper
import javax.inject.Inject
import app.ui.support.fragmentViewBinding

/**
 * Fragment to display and manage app consent settings.
 */
class AccountDataConsentFragment : BaseFragment(R.layout.account_section_app_info) {

    private val views: SettingsListBinding2 by fragmentViewBinding(SettingsListBinding2::bind)

    /**
     * Must be assigned before onViewCreated, or the first access throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var adapter: AppSettingsAdapter

    private val viewModel: AccountDataUrlViewModel by viewModels { factoryProvider.viewModelFactory() }

    private val tracker = DisposableTracker()

    /** Used to launch the AMC for authentication in order to delete the user's account */
    private val authLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result -> onAuthResult(result) }

    /**
     * Read lazily on the first viewModel access, so it only needs to be set before a click opens
     * the web page.
     */
    @Inject
    lateinit var factoryProvider: LegalViewModelFactoryProvider

    /**
     * Invoked through authLauncher, which is registered in a field initializer because Activity
     * Result registration must happen before the fragment is created. Only result code 1 produces
     * user feedback.
     */
    private fun onAuthResult(result: ActivityResult) {
        when (result.resultCode) {
            // Cancelled: nothing to do.
            0 -> Unit

            1 ->
                // The user that signed in to Account Management Center (AMC) is not the one signed in to the app.
                Logger2.warn("Signed-in app user did not match user that authenticated with Account Management Center (AMC).").also {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.delete_account_mismatch_error_label),
                        Toast.LENGTH_SHORT,
                    ).show()
                }

            else ->
                // Other result codes are not acted on.
                "deleteGarminAccount: unhandled resultCode ${result.resultCode}"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter field outlives the view, so detaching it here stops the destroyed
        // RecyclerView from being kept reachable through the adapter.
        views.settingsList.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // Whatever the tracker holds is dropped each time the fragment leaves the foreground.
        tracker.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views.apply {
            settingsList.adapter = adapter
            settingsList.layoutManager = LinearLayoutManager(requireContext())
            // Each onViewCreated inflates a new RecyclerView, so the divider is added once per
            // view and does not stack.
            settingsList.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            toolbar.title = getString(R.string.section_title_account_data_settings)
            toolbar.setNavigationOnClickListener {
                NavigationHelper.navController(this@AccountDataConsentFragment).navigateUp()
            }
            adapter.updateItems(showViewAndDownloadDataOnline = true, showDataStorage = true, showDeleteAccount = true)
            adapter.onItemClickListener = { click ->
                handleCLicks(click)
            }
        }
    }

    private fun handleCLicks(click: AppSettingsAdapter.SettingsClick) {
        // Clicks for items not listed here are ignored.
        when (click) {
            AppSettingsAdapter.SettingsClick.DataStorageClicked -> navigateToCloudStorage()
            AppSettingsAdapter.SettingsClick.ViewAndDownloadDataClicked -> openWebPage()
            AppSettingsAdapter.SettingsClick.DeleteAccountClicked -> launchAccountManagementAuth()
            else -> Unit
        }
    }

    private fun launchAccountManagementAuth() {
        // If either call in this chain yields null, nothing is launched and the click has no
        // visible effect.
        AuthenticationHelper.getActiveAccount()?.customerGuid?.let { guid ->
            val intent = AuthenticationHelper.createDeleteAccountIntent(
                requireActivity(),
                false,
                AuthenticationHelper.getPreferredUserEnvironment(),
                guid,
            )
            // Pass the signed in customer's customerGuid to AMC.
            authLauncher.launch(intent)
        }
    }

    /**
     * Handle a web page url and launch via a web browser.
     */
    private fun openWebPage() {
        // Launch a web page (url) in a web browser using the Intent of ACTION_VIEW
        try {
            // A missing browser is only logged, so the user sees no feedback.
            startActivity(Intent(Intent.ACTION_VIEW, viewModel.accountDataUrl))
        } catch (ex: ActivityNotFoundException) {
            // Couldn't find an app to view url. This url can be any url, web browser for example.
            Logger2.error(ex, "There's no appropriate application to handle ACTION_VIEW for this http page.")
        }
    }

    private fun navigateToCloudStorage() {
        NavigationHelper.navController(this).navigate(
            AccountDataConsentFragmentDirections.toCloudStorage(AccountDataCloudStorageSource.Settings),
        )
    }
}
