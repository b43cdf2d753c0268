/*
 * Builds the Compose screen for editing a waypoint: a header with a drag handle, the waypoint's
 * symbol image and a name field, then a two-tab pager with a symbol grid and a details form. Every
 * composable reads from EditWaypointViewModel by collecting its flows (form state, keyboard
 * visibility, notes request, header fraction, clicked category). Every edit goes back through the
 * view model's update and set calls, so the text on screen follows the view model's state. The
 * symbol grid puts one full-width title item before each category's symbols. categoryIndex works
 * out the same item positions by arithmetic, and categoryForIndex and midpoint use those positions
 * to map a scroll position back to a category. buildGrid and categoryIndex must therefore stay in
 * step whenever categories change.
 */
package ui.compose.saved.waypoint

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.fragments.EditWaypointUiState
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Symbol
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import app.fragments.WaypointIcon
import app.settings3.OneShotValue
import app.ui.ButtonTitle
import app.ui.SuffixTransformation
import display.assets.SymbolHelper
import display.assets.buoySymbols
import display.assets.businessSymbols
import display.assets.generalSymbols
import display.assets.huntingSymbols
import display.assets.iconRes
import display.assets.landmarkSymbols
import display.assets.marineSymbols
import display.assets.nameRes
import display.assets.recreationSymbols
import display.assets.roadSymbols
import display.assets.serviceSymbols
import editwaypoint.HeaderTransition
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import renbedex.getCategoryTitle
import java.util.Locale
import kotlinx.coroutines.launch
import ui.compose.util.BottomSheetHandle
import ui.compose.util.CustomTextField
import ui.compose.util.PagerTabLayout
import ui.compose.util.VerticalNestedScrollView
import ui.compose.util.fontDimensionResource
import ui.waypoint.symbol.RenbeDexCategory

/**
 * A labeled text field for one waypoint detail: an uppercase title above a CustomTextField. The
 * field keeps its own TextFieldValue so the cursor and selection survive recompositions. Its text
 * is replaced from `value` by the second effect below. Each keystroke updates the local value and
 * is also forwarded as plain text through onValueChanged. The caller is expected to pass the
 * resulting state back in as `value`.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun DetailsItemView(
    modifier: Modifier = Modifier,
    title: String,
    value: String,
    valueHeight: Dp,
    singleLine: Boolean = true,
    valueVerticalPadding: Dp = 0.dp,
    placeholder: String = "",
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    shouldRequestFocus: Boolean = false,
    onValueChanged: (String) -> Unit,
    onFocusChanged: (Boolean) -> Unit = {}
) {
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // Remembered so the same requester stays attached to the field across recompositions;
    // requestFocus in the effect below needs it attached through the modifier chain.
    val focusRequester = remember { FocusRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    // Transparent indicator colors remove the underline. This one colors object also supplies the
    // text, cursor and background colors used below, because CustomTextField receives them
    // explicitly.
    val colors = TextFieldDefaults.textFieldColors(
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent
    )
    // Starts empty with the cursor at 0; the text is filled in from `value` by the LaunchedEffect
    // at the end, not here.
    var textFieldValue by remember { mutableStateOf(TextFieldValue("", TextRange.Zero)) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.extra_small_margin)),
        horizontalAlignment = Alignment.Start
    ) {

        // Locale.ROOT makes the uppercase title independent of the device language, for example so
        // an "i" never turns into a dotted capital.
        Text(
            text = title.uppercase(Locale.ROOT),
            color = colorResource(id = R.color.speed_chart_info_field_text_color),
            fontSize = fontDimensionResource(R.dimen.text_size_small_medium),
            fontWeight = FontWeight.Bold
        )

        // The local value is stored first so the cursor moves immediately; the view model receives
        // only the text, never the selection.
        CustomTextField(
            value = textFieldValue,
            onValueChange = { newTextFieldValue ->
                textFieldValue = newTextFieldValue
                onValueChanged(newTextFieldValue.text)
            },
            textStyle = TextStyle(
                color = colors.textColor(enabled = true).value,
                fontSize = fontDimensionResource(R.dimen.text_size_medium_medium),
                fontWeight = FontWeight.Medium
            ),
            singleLine = singleLine,
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                }
            ),
            cursorBrush = SolidColor(colors.cursorColor(isError = false).value),
            modifier = Modifier
                .height(valueHeight)
                .background(
                    colors.backgroundColor(enabled = true).value,
                    RoundedCornerShape(dimensionResource(id = R.dimen.corner_radius_very_small))
                )
                .padding(vertical = valueVerticalPadding)
                .focusRequester(focusRequester)
                .onFocusChanged { onFocusChanged(it.isFocused) }
                .fillMaxWidth(),
            colors = colors,
            interactionSource = interactionSource,
            placeholder = placeholder,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions
        )
    }

    // Request focus when shouldRequestFocus is true
    LaunchedEffect(shouldRequestFocus) {
        // The effect reruns whenever the flag changes, but only a true value acts; switching back
        // to false does not clear focus. The keyboard controller can be null, hence the safe call.
        if (shouldRequestFocus) {
            focusRequester.requestFocus()
            keyboard?.show()
        }
    }

    // Update textFieldValue when the provided value changes
    LaunchedEffect(value, shouldRequestFocus) {
        // When focus was requested, the cursor goes after the last character: for value "Camp" the
        // selection becomes 4..4. Otherwise the existing selection is kept and only the text is
        // swapped.
        val selection = TextRange(value.length)
        textFieldValue = textFieldValue.copy(
            text = value,
            selection = if (shouldRequestFocus) selection else textFieldValue.selection
        )
    }
}

/**
 * The Details page: a latitude/longitude row, an elevation/depth row and a multiline notes field.
 * Each value comes from editWaypointUiState and falls back to the no-data string while the state
 * is null. Each edit is sent to the matching view model update call.
 */
@Composable
fun DetailsTabContent(
    viewModel: EditWaypointViewModel,
    editWaypointUiState: EditWaypointUiState?
) {
    val state = rememberScrollState()

    // Collected as state so the scroll effect at the bottom restarts whenever the view model
    // reports a keyboard change.
    val isKeyboardVisible by viewModel.keyboardVisibleState().collectAsState()
    val shouldShowNotesSection by viewModel.showNotesSectionFlow().collectAsState()
    Scaffold { paddingValues ->

        Column(
            modifier = Modifier
                .verticalScroll(state)
                .padding(
                    horizontal = dimensionResource(id = R.dimen.medium_large_margin),
                    vertical = dimensionResource(id = R.dimen.medium_normal_margin)
                )
                .padding(paddingValues)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.medium_normal_margin)),
        ) {

            val noData = stringResource(id = R.string.info_field_value_no_data)
            // The initial value is null, so the coordinate row stays hidden until the flow emits
            // false; an emitted true also keeps it hidden.
            val hideCoordinates by viewModel.geoLocationFlow().collectAsState(null)
            if (hideCoordinates == false) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(
                        dimensionResource(id = R.dimen.small_margin),
                        Alignment.Start
                    )
                ) {
                    DetailsItemView(
                        modifier = Modifier.weight(0.5f),
                        title = stringResource(id = R.string.section_title_latitude),
                        value = editWaypointUiState?.formattedLatitude ?: noData,
                        valueHeight = dimensionResource(id = R.dimen.waypoint_detail_text_field_height),
                        onValueChanged = { newValue -> viewModel.updateLatitude(newValue) }
                    )
                    DetailsItemView(
                        modifier = Modifier.weight(0.5f),
                        title = stringResource(id = R.string.section_title_longitude),
                        value = editWaypointUiState?.formattedLongitude ?: noData,
                        valueHeight = dimensionResource(id = R.dimen.waypoint_detail_text_field_height),
                        onValueChanged = { newValue -> viewModel.updateLongitude(newValue) }
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(id = R.dimen.small_margin),
                    Alignment.Start
                )
            ) {
                // Remembered inside this Row so the focus flags survive recomposition; they only
                // decide which visual transformation the two number fields use.
                var isElevationFocused by remember { mutableStateOf(false) }
                var isDepthFocused by remember { mutableStateOf(false) }
                DetailsItemView(
                    modifier = Modifier.weight(0.5f),
                    title = stringResource(id = R.string.info_field_title_elevation),
                    value = editWaypointUiState?.formattedElevation ?: noData,
                    valueHeight = dimensionResource(id = R.dimen.waypoint_detail_text_field_height),
                    // The unit suffix is shown only for a numeric value or while the field is focused
                    visualTransformation = if (editWaypointUiState?.formattedElevation?.toFloatOrNull() == null && !isElevationFocused) {
                        VisualTransformation.None
                    } else {
                        // A suffix needs a non-null measurementUnit. With a value of "120" and a
                        // unit present, SuffixTransformation(unit) is applied. With text that does
                        // not parse as a float, such as empty text, no suffix shows until the
                        // field gains focus.
                        editWaypointUiState?.measurementUnit?.let { SuffixTransformation(it) } ?: VisualTransformation.None
                    },
                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
                    onValueChanged = { newValue -> viewModel.updateElevation(newValue) },
                    onFocusChanged = { isFocused ->
                        isElevationFocused = isFocused
                    }
                )
                // Uses the same suffix rule as elevation, driven by formattedDepth and its own
                // focus flag; its edits are passed to updateAltitude.
                DetailsItemView(
                    modifier = Modifier.weight(0.5f),
                    title = stringResource(id = R.string.info_field_title_depth),
                    value = editWaypointUiState?.formattedDepth ?: noData,
                    valueHeight = dimensionResource(id = R.dimen.waypoint_detail_text_field_height),
                    visualTransformation = if (editWaypointUiState?.formattedDepth?.toFloatOrNull() == null && !isDepthFocused) {
                        VisualTransformation.None
                    } else {
                        editWaypointUiState?.measurementUnit?.let { SuffixTransformation(it) } ?: VisualTransformation.None
                    },
                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
                    onValueChanged = { newValue -> viewModel.updateAltitude(newValue) },
                    onFocusChanged = { isFocused ->
                        isDepthFocused = isFocused
                    }
                )

            }

            Row(modifier = Modifier.fillMaxWidth()) {
                // Notes fall back to an empty string rather than the no-data text, so the
                // placeholder can show. When shouldShowNotesSection is true, the field takes
                // focus, shows the keyboard and places the cursor after the existing notes.
                DetailsItemView(
                    modifier = Modifier.weight(1f),
                    title = stringResource(id = R.string.navigation_title_notes),
                    value = editWaypointUiState?.notes ?: "",
                    valueHeight = dimensionResource(id = R.dimen.waypoint_notes_text_field_height),
                    singleLine = false,
                    valueVerticalPadding = dimensionResource(id = R.dimen.small_margin),
                    placeholder = stringResource(id = R.string.message_add_notes),
                    shouldRequestFocus = shouldShowNotesSection,
                    onValueChanged = { newValue -> viewModel.updateNotes(newValue) }
                )
            }
        }
    }
    // When the keyboard appears while the notes section is requested, the page scrolls to the
    // bottom; the MAX_VALUE target is limited by the scroll state's maximum. The keyboard flag is
    // then set back to false through the view model.
    LaunchedEffect(isKeyboardVisible) {
        if (isKeyboardVisible && shouldShowNotesSection) {
            state.animateScrollTo(Integer.MAX_VALUE)
            viewModel.setKeyboardVisible(false)
        }
    }
}

/**
 * Root content of the sheet: the header followed by the tab pager. In portrait both sit in one
 * Column. In landscape the header goes in VerticalNestedScrollView's header slot and the pager in
 * its body. Both branches add a nested-scroll interop connection so their scrolling is passed on
 * to the hosting Android View hierarchy.
 */
@OptIn(ExperimentalPagerApi::class, ExperimentalComposeUiApi::class)
@Composable
fun EditWaypointContent(viewModel: EditWaypointViewModel) {
    val isKeyboardVisible by viewModel.keyboardVisibleState().collectAsState()
    // The initial page is Details (index 1) if the keyboard was visible when this was first
    // composed, otherwise the Icons tab (index 0). rememberPagerState uses this value only on
    // first composition.
    val pagerState = rememberPagerState(if (viewModel.isKeyboardVisible()) 1 else 0)
    // The list order sets the page indices: the 0 and 1 above and pagerState.currentPage all refer
    // to positions in this list.
    val tabs = listOf(ButtonTitle.IconLabel, ButtonTitle.DetailsTitle)

    val focusManager = LocalFocusManager.current

    if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.surface)
                .nestedScroll(rememberNestedScrollInteropConnection()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            EditWaypointHeader(viewModel = viewModel)
            EditWaypointViewPager(viewModel, pagerState, tabs)
        }
    } else {
        val listState = rememberLazyListState()
        VerticalNestedScrollView(
            modifier = Modifier.nestedScroll(rememberNestedScrollInteropConnection()),
            state = listState,
            header = {
                EditWaypointHeader(viewModel = viewModel)
            }
        ) {
            EditWaypointViewPager(viewModel, pagerState, tabs)
        }
    }

    // Clears focus from any field when the view model reports the keyboard hidden, so no field
    // keeps a cursor with the keyboard gone.
    LaunchedEffect(isKeyboardVisible) {
        if (!isKeyboardVisible) {
            focusManager.clearFocus()
        }
    }

    // Runs on the first composition and after every page change, so the view model always holds
    // the tab that is actually showing.
    LaunchedEffect(pagerState.currentPage) {
        // Update the selected tab item in the ViewModel
        viewModel.setTabItem(tabs[pagerState.currentPage])
    }
}

/**
 * Header above the tabs. headerFraction comes from zoomLevelFlow and is 0.59 until the flow emits.
 * HeaderTransition turns it into the handle's alpha and the icon's progress. The icon uses that
 * one progress value both as the fraction of its maximum size it fills and as its alpha.
 */
@Composable
fun EditWaypointHeader(viewModel: EditWaypointViewModel) {
    val headerFraction by viewModel.zoomLevelFlow().collectAsState(0.59f)
    val handleProgress = HeaderTransition.handleProgress(1f, headerFraction)
    val iconProgress = HeaderTransition.iconProgress(0f, headerFraction)
    val waypointUiState by viewModel.waypointFormFlow().collectAsState(null)

    val colors = TextFieldDefaults.textFieldColors(
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent
    )
    val interactionSource = remember { MutableInteractionSource() }
    val focusManager = LocalFocusManager.current

    var waypointTextFieldValue by remember { mutableStateOf(TextFieldValue("", TextRange.Zero)) }
    // Runs on every recomposition, so the field's text always mirrors waypointUiState.name (empty
    // while the state is null). Only the selection and composition carried in the local value
    // persist between recompositions.
    waypointTextFieldValue = waypointTextFieldValue.copy(text = waypointUiState?.name ?: "")

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BottomSheetHandle(slideAlpha = handleProgress)
        // Falls back to the default symbol's icon while the form state is null or has no iconRes.
        Image(
            painter = waypointUiState?.iconRes?.let { painterResource(id = it) }
                ?: painterResource(id = SymbolHelper.iconRes(Symbol.getDefault())),
            contentDescription = null,
            modifier = Modifier
                .padding(bottom = dimensionResource(id = R.dimen.small_margin))
                .sizeIn(
                    maxWidth = dimensionResource(id = R.dimen.edit_waypoint_icon_width),
                    maxHeight = dimensionResource(id = R.dimen.edit_waypoint_icon_height)
                )
                .fillMaxSize(iconProgress),
            alpha = iconProgress
        )
        // When the name is empty, the formatted creation date shows as a centered placeholder.
        CustomTextField(
            value = waypointTextFieldValue,
            onValueChange = {
                viewModel.updateName(it.text) // Update name in viewModel
                waypointTextFieldValue = it
            },
            textStyle = TextStyle(
                color = colors.textColor(enabled = true).value,
                fontSize = fontDimensionResource(R.dimen.text_size_medium_large),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            ),
            singleLine = true,
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                }
            ),
            cursorBrush = SolidColor(colors.cursorColor(isError = false).value),
            modifier = Modifier
                .padding(horizontal = dimensionResource(id = R.dimen.medium_large_margin))
                .height(dimensionResource(id = R.dimen.edit_waypoint_name_text_field_height))
                .background(
                    colors.backgroundColor(enabled = true).value,
                    RoundedCornerShape(dimensionResource(id = R.dimen.corner_radius_very_small))
                )
                .fillMaxWidth(),
            colors = colors,
            interactionSource = interactionSource,
            placeholder = waypointUiState?.formattedCreationDate ?: "",
            placeHolderTextAlign = TextAlign.Center
        )
    }
}

/**
 * Tab row above a horizontal pager, both driven by the same pagerState. A tab click animates the
 * pager to that page. A swipe changes currentPage, and that value is what the tab row highlights.
 * Each page is chosen by tabs[page], and any other ButtonTitle renders an empty page.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun EditWaypointViewPager(
    viewModel: EditWaypointViewModel,
    pagerState: PagerState,
    tabs: List<ButtonTitle>
) {
    val coroutineScope = rememberCoroutineScope()

    // Collected once here and handed to both pages; it stays null until waypointFormFlow emits.
    val editWaypointUiState by viewModel.waypointFormFlow().collectAsState(null)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PagerTabLayout(
            selectedTabIndex = pagerState.currentPage,
            tabItems = tabs,
            onTabClick = { index -> coroutineScope.launch { pagerState.animateScrollToPage(index) } }
        )

        HorizontalPager(
            count = tabs.size,
            state = pagerState
        ) { page ->
            when (tabs[page]) {
                // Until the form state is available, the Icons page gets no recent symbols and
                // starts at MARKERS.
                ButtonTitle.IconLabel -> WaypointIconList(editWaypointUiState?.recentSymbols ?: emptyList(), viewModel)
                ButtonTitle.DetailsTitle -> DetailsTabContent(viewModel, editWaypointUiState)
                else ->{

                }
            }
        }
    }
}

// Grid of waypoint symbols grouped by category
@Composable
private fun WaypointIconList(recentSymbols: List<Symbol> = emptyList(), viewModel: EditWaypointViewModel) {
    val lazyGridState = rememberLazyGridState()
    val coroutineScope = rememberCoroutineScope()
    // Until the view model emits a category, the grid uses RECENT when there are recent symbols
    // and MARKERS otherwise. categoryIndex puts both at item 0, so the first take() scrolls to the
    // top. Wrapping the value in OneShotValue lets buildGrid consume it once.
    val clickedCategory = viewModel.symbolCategoryFlow().collectAsState(
        if (recentSymbols.isEmpty()) OneShotValue(RenbeDexCategory.MARKERS) else OneShotValue(RenbeDexCategory.RECENT)
    ).value
    // Reading firstVisibleItemIndex here recomposes this function as the grid scrolls, reporting
    // each new index to the view model. The index counts title items too, the same numbering that
    // categoryIndex and categoryForIndex use.
    viewModel.setSelectedIndex(lazyGridState.firstVisibleItemIndex)

    // Six fixed columns: symbols fill rows of six, while each title takes a whole row through
    // maxLineSpan. Scroll targets are therefore item indices, not row indices.
    Scaffold(
        content = { padding ->
            LazyVerticalGrid(
                columns = GridCells.Fixed(6),
                modifier = Modifier
                    .padding(padding)
                    .padding(bottom = dimensionResource(id = R.dimen.edit_waypoint_icon_bottom_padding)),
                state = lazyGridState,
                contentPadding = PaddingValues(vertical = dimensionResource(id = R.dimen.saved_tab_horizontal_margin)),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.medium_normal_margin))
            ) {
                buildGrid(coroutineScope, recentSymbols, clickedCategory, lazyGridState, viewModel)
            }
        }
    )
}

/**
 * The grid's items: each category's title across the whole line, then its symbols, in the
 * declaration order of the categories; the recent category only when there are recent symbols.
 * A clicked category (taken once) scrolls the grid to its title.
 */
private fun LazyGridScope.buildGrid(
    coroutineScope: CoroutineScope,
    recentSymbols: List<Symbol>,
    clickedCategory: OneShotValue<RenbeDexCategory>,
    lazyGridState: LazyGridState,
    viewModel: EditWaypointViewModel,
) {
    // Launched on every run of the grid builder. Scrolling happens only when take() returns a
    // category, so a value already taken does not move the grid again. The target comes from
    // categoryIndex, which must match the item order built below.
    coroutineScope.launch {
        clickedCategory.take()?.let { lazyGridState.animateScrollToItem(it.categoryIndex(recentSymbols)) }
    }
    for (category in RenbeDexCategory.values()) {
        // Skipping RECENT when the list is empty matches categoryIndex, where MARKERS then starts
        // at item 0 instead of after the recent section.
        if (category == RenbeDexCategory.RECENT && recentSymbols.isEmpty()) continue
        // Titles get the category as a stable key; the symbol items below have no key, so they are
        // identified by position.
        item(key = category, span = { GridItemSpan(maxLineSpan) }) {
            Text(
                text = stringResource(category.getCategoryTitle()).uppercase(),
                modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.saved_tab_horizontal_margin)),
                color = colorResource(R.color.chart_details_info_item_title_color),
                fontSize = fontDimensionResource(R.dimen.saved_tab_activity_label_text_size),
                fontStyle = FontStyle.Normal,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.sp,
            )
        }
        val symbols = category.symbolsForCategory(recentSymbols)
        // One grid item per symbol, in list order. A click sends WaypointIcon.Icon with that
        // symbol to the view model.
        items(symbols.size) { index ->
            Image(
                painter = painterResource(symbols[index].iconRes),
                contentDescription = stringResource(symbols[index].nameRes),
                modifier = Modifier
                    .size(dimensionResource(R.dimen.no_activities_image_width))
                    .clickable { viewModel.handleClickEvent(WaypointIcon.Icon(symbols[index])) },
            )
        }
    }
}

// Grid position at which each category starts, right after the previous category's symbols
fun RenbeDexCategory.categoryIndex(recentSymbols: List<Symbol>): Int {
    // Each start is the previous category's start, plus its symbol count, plus 1 for its title
    // item. With 3 recent symbols, RECENT starts at 0 (title at 0, symbols at 1 to 3) and MARKERS
    // starts at 4. OUTDOORS then starts at 4 + generalSymbols.size + 1. The chain assumes the
    // order RECENT, MARKERS, OUTDOORS, HUNT, MARINE, CIVIL, TRANSPORTATION, NAVAIDS, SIGNS, POI,
    // so it matches buildGrid only while the enum is declared in that order.
    return when (this) {
        RenbeDexCategory.RECENT -> 0
        // Without recent symbols the RECENT section is not built, so MARKERS takes item 0 and
        // every later start shifts down by one title item.
        RenbeDexCategory.MARKERS -> if (recentSymbols.isNotEmpty()) recentSymbols.size + 1 else 0
        RenbeDexCategory.OUTDOORS -> RenbeDexCategory.MARKERS.categoryIndex(recentSymbols) +
            RenbeDexCategory.MARKERS.symbolsForCategory(recentSymbols).size + 1
        RenbeDexCategory.HUNT -> RenbeDexCategory.OUTDOORS.categoryIndex(recentSymbols) +
            RenbeDexCategory.OUTDOORS.symbolsForCategory(recentSymbols).size + 1
        RenbeDexCategory.MARINE -> RenbeDexCategory.HUNT.categoryIndex(recentSymbols) +
            RenbeDexCategory.HUNT.symbolsForCategory(recentSymbols).size + 1
        RenbeDexCategory.CIVIL -> RenbeDexCategory.MARINE.categoryIndex(recentSymbols) +
            RenbeDexCategory.MARINE.symbolsForCategory(recentSymbols).size + 1
        RenbeDexCategory.TRANSPORTATION -> RenbeDexCategory.CIVIL.categoryIndex(recentSymbols) +
            RenbeDexCategory.CIVIL.symbolsForCategory(recentSymbols).size + 1
        RenbeDexCategory.NAVAIDS -> RenbeDexCategory.TRANSPORTATION.categoryIndex(recentSymbols) +
            RenbeDexCategory.TRANSPORTATION.symbolsForCategory(recentSymbols).size + 1
        RenbeDexCategory.SIGNS -> RenbeDexCategory.NAVAIDS.categoryIndex(recentSymbols) +
            RenbeDexCategory.NAVAIDS.symbolsForCategory(recentSymbols).size + 1
        RenbeDexCategory.POI -> RenbeDexCategory.SIGNS.categoryIndex(recentSymbols) +
            RenbeDexCategory.SIGNS.symbolsForCategory(recentSymbols).size + 1
    }
}

// Symbols shown for each category
fun RenbeDexCategory.symbolsForCategory(recentSymbols: List<Symbol>): List<Symbol> {
    // Only RECENT depends on the argument; every other category returns a fixed list from
    // display.assets. Changing any of these lists moves every later start in categoryIndex.
    return when (this) {
        RenbeDexCategory.RECENT -> recentSymbols
        RenbeDexCategory.MARKERS -> generalSymbols
        RenbeDexCategory.OUTDOORS -> recreationSymbols
        RenbeDexCategory.HUNT -> huntingSymbols
        RenbeDexCategory.MARINE -> marineSymbols
        RenbeDexCategory.CIVIL -> landmarkSymbols
        RenbeDexCategory.TRANSPORTATION -> roadSymbols
        RenbeDexCategory.NAVAIDS -> buoySymbols
        RenbeDexCategory.SIGNS -> serviceSymbols
        RenbeDexCategory.POI -> businessSymbols
    }
}

// Category whose section is closest to the first visible grid item
fun categoryForIndex(
    firstVisibleItemIndex: Int,
    recentSymbols: List<Symbol>
): RenbeDexCategory {
    // The boundaries are the midpoints between consecutive category starts, checked in order, and
    // the first match wins. If MARKERS started at 0 and OUTDOORS at 21, indices 0 to 9 would give
    // MARKERS and index 10 would go on to the next check. An index beyond every boundary gives
    // POI.
    return when {
        // Without recent symbols, RECENT and MARKERS both start at 0, so this branch is limited to
        // a non-empty list and index 0 then falls through to MARKERS.
        recentSymbols.isNotEmpty() &&
            firstVisibleItemIndex < midpoint(RenbeDexCategory.RECENT, RenbeDexCategory.MARKERS, recentSymbols) ->
            RenbeDexCategory.RECENT
        firstVisibleItemIndex < midpoint(RenbeDexCategory.MARKERS, RenbeDexCategory.OUTDOORS, recentSymbols) ->
            RenbeDexCategory.MARKERS
        firstVisibleItemIndex < midpoint(RenbeDexCategory.OUTDOORS, RenbeDexCategory.HUNT, recentSymbols) ->
            RenbeDexCategory.OUTDOORS
        firstVisibleItemIndex < midpoint(RenbeDexCategory.HUNT, RenbeDexCategory.MARINE, recentSymbols) ->
            RenbeDexCategory.HUNT
        firstVisibleItemIndex < midpoint(RenbeDexCategory.MARINE, RenbeDexCategory.CIVIL, recentSymbols) ->
            RenbeDexCategory.MARINE
        firstVisibleItemIndex < midpoint(RenbeDexCategory.CIVIL, RenbeDexCategory.TRANSPORTATION, recentSymbols) ->
            RenbeDexCategory.CIVIL
        firstVisibleItemIndex < midpoint(RenbeDexCategory.TRANSPORTATION, RenbeDexCategory.NAVAIDS, recentSymbols) ->
            RenbeDexCategory.TRANSPORTATION
        firstVisibleItemIndex < midpoint(RenbeDexCategory.NAVAIDS, RenbeDexCategory.SIGNS, recentSymbols) ->
            RenbeDexCategory.NAVAIDS
        firstVisibleItemIndex < midpoint(RenbeDexCategory.SIGNS, RenbeDexCategory.POI, recentSymbols) ->
            RenbeDexCategory.SIGNS
        else -> RenbeDexCategory.POI
    }
}

private fun midpoint(
    category: RenbeDexCategory,
    nextCategory: RenbeDexCategory,
    recentSymbols: List<Symbol>
): Int {
    // Integer division rounds down: starts at 4 and 25 give a boundary of 14, so index 13 still
    // counts as the first category and 14 does not.
    return (category.categoryIndex(recentSymbols) + nextCategory.categoryIndex(recentSymbols)) / 2
}
