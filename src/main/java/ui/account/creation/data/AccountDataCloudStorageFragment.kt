package ui.account.creation.data

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.map.download.BackPressHandler
import base.BaseFragment
import ui.account.creation.data.AccountDataCloudStorageFragmentArgs
import cloudstorage.ContactImportEvent
import cloudstorage.StorageController
import com.google.android.material.composethemeadapter.MdcTheme
import extensions.findNavController
import gx.d_2
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountDataCloudStorageFragment : BaseFragment(), BackPressHandler {

    @Inject
    lateinit var viewModelFactory: StorageController
    private val viewModel by viewModels<AccountDataCloudStorageViewModel> { viewModelFactory }
    private val args: AccountDataCloudStorageFragmentArgs by navArgs()
    override val topLevel = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ComposeView(context = requireContext()).apply {
        setContent {
            MdcTheme {
                AccountCloudStorageContent(viewModel, args.pageSource)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collection is tied to the view lifecycle, so it ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            d_2.s(viewModel.clickEventsFlow).collect { event ->
                when (event.take() ?: return@collect) {
                    // Each acceptance choice is stored before leaving the page; LocationItem and
                    // Dismissed leave without changing the state.
                    ContactImportEvent.Enabled -> {
                        viewModel.setAcceptanceState(CloudStorageAcceptanceState.Enabled)
                        handleBackPress()
                    }
                    ContactImportEvent.NotNow -> {
                        viewModel.setAcceptanceState(CloudStorageAcceptanceState.NotNow)
                        handleBackPress()
                    }
                    ContactImportEvent.Disabled -> {
                        viewModel.setAcceptanceState(CloudStorageAcceptanceState.Disabled)
                        handleBackPress()
                    }
                    ContactImportEvent.LocationItem -> handleBackPress()
                    ContactImportEvent.Dismissed -> handleBackPress()
                }
            }
        }
    }

    /**
     * From Settings this page pops itself. From AppStartup it only posts a result, and the
     * listener must use the same request and bundle keys to close it.
     */
    override fun handleBackPress() {
        when (args.pageSource) {
            AccountDataCloudStorageSource.Settings -> findNavController().navigateUp()
            AccountDataCloudStorageSource.AppStartup -> setFragmentResult("DISMISS_REQ_KEY", bundleOf("SHOULD_DISMISS_KEY" to true))
        }
    }

    companion object {
        /**
         * The arguments are stored in the navArgs bundle form, so args reads them as if the page
         * were reached through navigation.
         */
        fun newInstance(pageSource: AccountDataCloudStorageSource) = AccountDataCloudStorageFragment().apply {
            arguments = AccountDataCloudStorageFragmentArgs(pageSource = pageSource).toBundle()
        }
    }
}
