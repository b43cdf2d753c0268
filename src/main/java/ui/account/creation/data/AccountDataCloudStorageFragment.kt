/*
 * Hosts a Compose screen that asks the user to enable, disable or postpone cloud storage. The
 * composable turns taps into CloudStorageClickEvent values sent to the view model. The fragment
 * collects the view model's click event flow, stores an acceptance state for the three choice
 * events, and then leaves the page through handleBackPress. The navigation argument pageSource
 * decides how the page is left: from Settings it navigates up, and from AppStartup it posts a
 * fragment result that asks the caller to dismiss it. The same argument decides whether a top bar
 * is shown and whether the secondary button reads Not now or Cancel.
 */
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
import cloudstorage.StorageController
import com.google.accompanist.themeadapter.material.MdcTheme
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.flow.distinctUntilChanged
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R
import events.CloudStorageClickEvent
import theme.ThemeColors
import ui.compose.util.NavigationIconBackButton
import ui.compose.util.TopAppBar
import ui.compose.util.fontDimensionResource

class AccountDataCloudStorageFragment : BaseFragment(), BackPressHandler {

    /**
     * Serves as the factory for the view model below, so it must be set before viewModel is first
     * read; the viewModels delegate only calls it lazily on that first access.
     */
    @Inject
    lateinit var viewModelFactory: StorageController
    private val viewModel by viewModels<AccountDataCloudStorageViewModel> { viewModelFactory }
    /**
     * Needs an arguments bundle, supplied either by navigation or by newInstance.
     */
    private val args: AccountDataCloudStorageFragmentArgs by navArgs()
    /**
     * Always true; this page's back behaviour is handleBackPress.
     */
    override fun overridesBackPress(): Boolean = true

    /**
     * The whole UI is a ComposeView, so no layout is inflated and the view model and page source
     * are passed straight into the composable.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ComposeView(context = requireContext()).apply {
        setContent {
            MdcTheme {
                AccountCloudStorageContent(viewModel, args.pageSource)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so collection stops when the view is destroyed; it runs on
        // Main because navigation and fragment results are called from here.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Consecutive equal emissions are dropped, and an emission whose take() yields null is
            // ignored.
            viewModel.clickEventsFlow.distinctUntilChanged().collect { event ->
                when (event.take() ?: return@collect) {
                    // Each acceptance choice is stored before leaving the page; Cancel and
                    // Back leave without changing the state.
                    CloudStorageClickEvent.EnableCloudStorage -> {
                        viewModel.setAcceptanceState(CloudStorageAcceptanceState.Enabled)
                        handleBackPress()
                    }
                    CloudStorageClickEvent.NotNow -> {
                        viewModel.setAcceptanceState(CloudStorageAcceptanceState.NotNow)
                        handleBackPress()
                    }
                    CloudStorageClickEvent.DisableCloudStorage -> {
                        viewModel.setAcceptanceState(CloudStorageAcceptanceState.Disabled)
                        handleBackPress()
                    }
                    CloudStorageClickEvent.Cancel -> handleBackPress()
                    CloudStorageClickEvent.Back -> handleBackPress()
                }
            }
        }
    }

    /**
     * Each source has its own exit: Settings pops back with the nav controller, and AppStartup
     * sends SHOULD_DISMISS_KEY = true under DISMISS_REQ_KEY for a listener registered with that
     * request key. A new source constant would need its own branch here.
     */
    override fun handleBackPress() {
        when (args.pageSource) {
            AccountDataCloudStorageSource.Settings -> findNavController().navigateUp()
            AccountDataCloudStorageSource.AppStartup -> setFragmentResult("DISMISS_REQ_KEY", bundleOf("SHOULD_DISMISS_KEY" to true))
        }
    }

    companion object {
        /**
         * Builds the same argument bundle that navigation would, so navArgs also works when the
         * fragment is created outside the nav graph.
         */
        fun newInstance(pageSource: AccountDataCloudStorageSource) = AccountDataCloudStorageFragment().apply {
            arguments = AccountDataCloudStorageFragmentArgs(pageSource = pageSource).toBundle()
        }
    }
}

/**
 * Renders the consent screen: an image, explanatory text, a primary button and a text button.
 * Every tap is reported to the view model as a CloudStorageClickEvent, and the fragment reacts to
 * those events.
 */
@Composable
fun AccountCloudStorageContent(
    viewModel: AccountDataCloudStorageViewModel, pageSource: AccountDataCloudStorageSource
) {
    // Starts scrolled to the end so the buttons are visible
    val verticalScrollState = rememberScrollState(Int.MAX_VALUE)

    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // In landscape, extra_large_margin is added above the text and again above the button column;
    // in portrait both gaps are zero.
    val extraPadding = when {
        isLandscape -> dimensionResource(R.dimen.extra_large_margin)
        else -> 0.dp
    }

    Scaffold(topBar = {
        if (pageSource == AccountDataCloudStorageSource.Settings) {
            TopAppBar(
                title = stringResource(R.string.data_storage_label),
                navigationIcon = {
                    NavigationIconBackButton(onClick = { viewModel.handleClickEvent(CloudStorageClickEvent.Back) })
                })
        }
    }, content = { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(verticalScrollState)
                .padding(
                    start = dimensionResource(R.dimen.medium_normal_margin),
                    top = dimensionResource(R.dimen.extra_large_margin),
                    end = dimensionResource(R.dimen.medium_normal_margin),
                    bottom = dimensionResource(R.dimen.large_margin)
                )
                .padding(padding),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_cloud_storage),
                contentDescription = null
            )
            Text(
                text = stringResource(R.string.consent_opt_in_details),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = extraPadding),
                textAlign = TextAlign.Center
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = extraPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                val buttonFontSize =
                    fontDimensionResource(R.dimen.account_data_cloud_storage_button_text_size)
                // The size is remembered once from the dimension and shared by both buttons, so
                // their labels stay the same size. It only ever shrinks during this composition,
                // and a later change to the dimension does not reset it.
                var itemFontSize by remember { mutableStateOf(buttonFontSize) }

                Button(
                    onClick = {
                        viewModel.handleClickEvent(
                            when {
                                // A false cloudStorageSupported offers Enable, and a true one
                                // offers Disable; the label below reads the same property, so text
                                // and event always match.
                                !viewModel.cloudStorageSupported -> CloudStorageClickEvent.EnableCloudStorage
                                else -> CloudStorageClickEvent.DisableCloudStorage
                            }
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .heightIn(min = dimensionResource(R.dimen.account_data_cloud_storage_button_height)),
                    shape = RoundedCornerShape(
                        dimensionResource(R.dimen.account_data_cloud_storage_button_corner_radius)
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = ThemeColors.accentColor()
                    ),
                ) {
                    Text(
                        text = stringResource(
                            when {
                                !viewModel.cloudStorageSupported -> R.string.enable_cloud_storage_label
                                else -> R.string.disable_cloud_storage_label
                            }
                        ),
                        color = ThemeColors.onAccentColor(),
                        fontSize = itemFontSize,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        onTextLayout = {
                            // Shrink the shared font size until the label is no longer ellipsized
                            if (it.isLineEllipsized(it.lineCount - 1)) {
                                // Each layout that ends ellipsized cuts the size by ten percent
                                // and triggers another layout, repeating until the label fits. For
                                // example, 16sp becomes 14.4sp and then 12.96sp. The Cancel or Not
                                // now label follows the same value, but its own ellipsis never
                                // shrinks anything.
                                itemFontSize *= .9f
                            }
                        }
                    )
                }

                TextButton(
                    onClick = {
                        when {
                            (pageSource == AccountDataCloudStorageSource.AppStartup) -> {
                                // From AppStartup this choice stores the NotNow state before the
                                // page is dismissed.
                                viewModel.handleClickEvent(CloudStorageClickEvent.NotNow)
                            }

                            else -> {
                                // From Settings this leaves without changing the stored acceptance
                                // state.
                                viewModel.handleClickEvent(CloudStorageClickEvent.Cancel)
                            }
                        }
                    }
                ) {
                    Text(
                        text = stringResource(
                            when (pageSource) {
                                // The label follows the same pageSource split as the click handler
                                // above, so the text always names the event that will be sent.
                                AccountDataCloudStorageSource.AppStartup -> R.string.button_title_not_now
                                else -> R.string.button_title_cancel
                            }
                        ),
                        color = ThemeColors.accentColor(),
                        fontSize = itemFontSize,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    })
}
