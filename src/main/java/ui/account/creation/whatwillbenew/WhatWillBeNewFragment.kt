/*
 * Shows a scrollable Compose screen announcing new map features, and turns both its Continue
 * button and the back key into a dismiss request sent to the parent. The screen's only input goes
 * into the view model: the Continue button calls handleClickEvent. The fragment collects
 * clickEventsFlow, turns user alerts on, and then posts the same fragment result that a back press
 * posts. The fragment never removes itself. A listener registered for "DISMISS_REQ_KEY" must act
 * on the result. The view model is built lazily from the injected factory, so the factory must be
 * set before the view is created.
 */
package ui.account.creation.whatwillbenew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import b00.ViewModelFactory
import com.google.accompanist.themeadapter.material.MdcTheme
import javax.inject.Inject
import app.map.download.BackPressHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import base.BaseFragment
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.garmin.android.apps.explore.R
import ui.devices.pairing.ClickEvent
import theme.TextSizes
import theme.accentColor

/**
 * Acts as its own back-press handler so that leaving the screen always goes through the dismiss
 * result, never a plain pop.
 */
class WhatWillBeNewFragment : BaseFragment(), BackPressHandler {

    /**
     * lateinit, so reading viewModel before this is assigned throws
     * UninitializedPropertyAccessException. The first read happens in onCreateView's composition.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Scoped to this fragment by viewModels, so one instance is created on first access and
     * survives configuration changes.
     */
    private val viewModel: WhatWillBeNewViewModel by viewModels { viewModelFactory }

    /**
     * Always returns true, claiming every back press for this screen.
     */
    override fun overridesBackPress(): Boolean = true

    override fun handleBackPress() {
        // Posts the dismiss flag under the request key. Both the back key and the Continue path
        // end here, so a parent sees the same result either way.
        setFragmentResult("DISMISS_REQ_KEY", bundleOf("SHOULD_DISMISS_KEY" to true))
    }

    /**
     * A fresh ComposeView is built each time the view is created. Its content reads the fragment's
     * viewModel, so the same instance is reused across view recreations.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setContent {
            // MdcTheme maps the Activity's view-based Material theme into Compose, so Material
            // components below pick up the app's colours and typography.
            MdcTheme {
                WhatWillBeNewContent(
                    viewModel = viewModel,
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so collection stops when the view is destroyed and starts
        // again with the next view. Running on Main keeps the fragment-result call on the UI
        // thread.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // distinctUntilChanged drops an emission equal to the one just before it. The block
            // then runs only when take() returns non-null, so a null result neither enables alerts
            // nor dismisses.
            viewModel.clickEventsFlow.distinctUntilChanged().collect {
                it.take()?.let {
                    // Alerts are enabled before the dismiss result is posted, so the setting is
                    // requested even if the parent removes this fragment right away.
                    viewModel.setUserAlertsEnabled(true)
                    handleBackPress()
                }
            }
        }
    }

    companion object {
        /**
         * Takes no arguments and sets no bundle, so the screen needs no input state.
         */
        fun newInstance() = WhatWillBeNewFragment()
    }
}

/**
 * Holds no state of its own beyond the scroll position. Every user action is forwarded to the view
 * model rather than handled here.
 */
@Composable
fun WhatWillBeNewContent(
    viewModel: WhatWillBeNewViewModel
) {
    // Remembered so the scroll offset survives recomposition. verticalScroll lets the whole column
    // scroll when its content is taller than the screen, for example with large font scaling.
    val scrollState = rememberScrollState()

    // The Scaffold's inner padding is applied after the fixed margins, so both insets add up
    // around the content.
    Scaffold(
        modifier = Modifier.background(color = Color.Black)
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(
                    start = dimensionResource(R.dimen.medium_normal_margin),
                    top = dimensionResource(R.dimen.extra_large_margin),
                    end = dimensionResource(R.dimen.medium_normal_margin),
                    bottom = dimensionResource(R.dimen.large_margin)
                )
                .padding(padding),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_new_map_features),
                contentDescription = ""
            )

            // First box displays the header information
            Column(
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(R.dimen.syncing_progress_width)
                    )
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.syncing_progress_width)),
                horizontalAlignment = Alignment.Start
            ) {
                // The title alone is centred; the subtitle, bullets and message below are
                // start-aligned.
                Text(
                    text = stringResource(id = R.string.new_map_features_title),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = TextSizes.title,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = stringResource(id = R.string.improve_trip_planning_and_navigation_subtitle),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = TextSizes.body,
                    textAlign = TextAlign.Start
                )

                // Second box displays a bulleted list
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The list's order is the order the bullets appear on screen; adding a line
                    // means adding a string here.
                    val items = listOf(
                        stringResource(id = R.string.enhanced_course_creator_message),
                        stringResource(id = R.string.support_for_new_map_message),
                        stringResource(id = R.string.new_search_message)
                    )

                    items.forEach { item ->
                        Row(
                            modifier = Modifier
                                .padding(
                                    start = dimensionResource(R.dimen.syncing_progress_width)
                                )
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Each entry is passed as the argument of the bullet format string, so
                            // the bullet glyph and spacing come from that resource, not from this
                            // code.
                            Text(
                                text = stringResource(R.string.bullet_point_list_item, item),
                                fontSize = TextSizes.listItem,
                                fontWeight = FontWeight.Normal
                            )
                        }
                    }
                }
            }

            // Final box contains the read more box and Continue button
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.new_map_engine_message),
                    modifier = Modifier
                        .padding(
                            horizontal = dimensionResource(R.dimen.syncing_progress_width)
                        ),
                    fontSize = TextSizes.body,
                    textAlign = TextAlign.Start,
                )

                // The handler and the URL are read here, in composable scope, because
                // CompositionLocals and stringResource cannot be read inside the non-composable
                // click lambda.
                val uriHandler = LocalUriHandler.current
                val supportPage = stringResource(R.string.map_engine_support_page)
                Text(
                    text = stringResource(id = R.string.read_more_label),
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.syncing_progress_width),
                            end = dimensionResource(R.dimen.syncing_progress_width),
                            bottom = dimensionResource(R.dimen.medium_large_margin)
                        )
                        .clickable {
                            // Opens the support page through the platform URI handler when the
                            // label is tapped.
                            uriHandler.openUri(supportPage)
                        },
                    color = accentColor(),
                    fontSize = TextSizes.body,
                    textAlign = TextAlign.Start,
                )

                // The click only forwards ClickEvent.Continue. Enabling alerts and dismissing
                // happen in the fragment's collector in onViewCreated.
                Button(
                    onClick = {
                        viewModel.handleClickEvent(ClickEvent.Continue)
                    },
                    modifier = Modifier
                        .height(height = dimensionResource(R.dimen.no_activities_image_height))
                        .width(dimensionResource(R.dimen.max_text_width)),
                    colors = ButtonDefaults.buttonColors(backgroundColor = accentColor()),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius_medium_small)),
                    contentPadding = PaddingValues(dimensionResource(R.dimen.small_margin))
                ) {
                    // The label is a plain Text that inherits the button's content colour, not the
                    // shared buttonContent styling.
                    Text(stringResource(id = R.string.continue_label))
                }
            }
        }
    }
}
