/*
 * Renders a tabbed library of saved waypoints and lines in Jetpack Compose. Library builds (tab,
 * count) pairs and a sort label from LibraryUiState, then stacks a section header, IconTabLayout
 * and HorizontalPager. The tab row and the pager share one PagerState: a tab tap animates the
 * pager, and the pager's current page drives the tab indicator. HorizontalPager splits the items
 * into waypoints and everything else, and each page renders DataTabContent, which shows
 * LibraryItem rows or a NoItemsPlaceholder. Row clicks, checkbox taps and menu choices all go up
 * as a LibraryAction through a single onClick callback.
 */
package ui.compose.saved.library

import android.annotation.SuppressLint
import android.view.ContextThemeWrapper
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.TriStateCheckbox
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import display.assets.colorValue
import display.assets.iconRes
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.LineColor
import com.garmin.explore.assets.Symbol
import com.google.accompanist.drawablepainter.DrawablePainter
import com.google.accompanist.pager.PagerState
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.library.LibraryAction
import app.library.LibraryUiState
import app.details.lineIconRes
import app.collection.mapping.toLineType
import theme.inactiveColor
import theme.primaryColor
import theme.subtitleTextColor
import ui.collection.collectionitems.ItemType
import ui.compose.saved.SavedTabMoreAction
import ui.compose.saved.SectionHeader
import ui.compose.util.ImageWithText
import ui.compose.util.LazyColumnWithScrubTool
import ui.compose.util.SortButton
import ui.compose.util.SortPreference

/**
 * The caller supplies coroutineScope because tab taps animate the pager from a plain click
 * callback, not from composition. selectedItemsUuids and disabledItemsUuids only change what a row
 * shows or allows when isInSelectMode is true. Outside select mode no checkbox is drawn and every
 * row stays clickable.
 */
@Composable
fun Library(
    modifier: Modifier = Modifier,
    uiState: LibraryUiState,
    pagerState: PagerState,
    shouldShowScrubTool: Boolean = true,
    coroutineScope: CoroutineScope,
    onSortOptionSelected: (SortPreference) -> Unit,
    onClick: (LibraryAction) -> Unit,
    shouldShowRemoveOption: Boolean = false,
    isInSelectMode: Boolean = false,
    showTitle: Boolean = true,
    sortOptions: Set<SortPreference> = SortPreference.getCollectionItemsSortOptions(),
    selectedItemsUuids: List<UUID> = listOf(),
    disabledItemsUuids: List<UUID> = listOf()
) {
    // Pairs each tab with its badge count. The when has no else branch, so adding a TabItem case
    // will not compile until it gets a count here.
    val tabs = uiState.tabs.map {
        Pair(
            it,
            when (it) {
                TabItem.Data -> uiState.numberOfItems
                TabItem.Waypoints -> uiState.numberOfWaypoints
                TabItem.Lines -> uiState.numberOfLines
            }
        )
    }

    // Builds the sort label in one of two ways. If the preference has an alphabetical label
    // resource, that string is resolved and passed as a format argument into the main label.
    // Otherwise the main label is used unformatted. The elvis branch runs only when
    // getAlphabeticalLabelRes returns null, because stringResource never yields null.
    val sortOptionText = uiState.selectedSortPreference.getAlphabeticalLabelRes()?.let {
        stringResource(it)
    }?.let {
        stringResource(uiState.selectedSortPreference.getLabelRes(), it)
    } ?: kotlin.run {
        stringResource(uiState.selectedSortPreference.getLabelRes())
    }

    // Sort dropdown shown in the section header
    val sortLibraryButton: @Composable () -> Unit = {
        SortButton(
            icon = painterResource(id = R.drawable.ic_filter),
            sortOptionText = sortOptionText,
            currentOption = uiState.selectedSortPreference,
            sortOptions = sortOptions,
            onOptionSelected = onSortOptionSelected
        )
    }

    Column(
        modifier = modifier
    ) {

        SectionHeader(
            modifier = modifier,
            sectionTitle = stringResource(R.string.collection_name_library),
            isTitleVisible = showTitle,
            actionButtonContent = sortLibraryButton
        )

        // The page to scroll to comes from tabItem.index. It must equal the tab's position in
        // uiState.tabs, which is also the pager's page order, or a tap scrolls to the wrong page.
        IconTabLayout(modifier, tabs, pagerState.currentPage, onPageSelected = { tabItem ->
            coroutineScope.launch { pagerState.animateScrollToPage(tabItem.index) }
        })
        // Calls the local HorizontalPager in this file, not the library pager, and passes its
        // arguments by position. Reordering that function's parameters would silently swap these
        // values.
        HorizontalPager(
            pagerState,
            shouldShowScrubTool,
            uiState.tabs,
            uiState.libraryItems,
            modifier,
            isInSelectMode,
            selectedItemsUuids,
            disabledItemsUuids,
            onClick,
            uiState.shouldShowNavigateOption,
            uiState.shouldShowShareOption,
            shouldShowRemoveOption
        )
    }
}

/**
 * Draws one icon-and-text tab per (TabItem, count) pair and highlights selectedIndex with an
 * indicator 1.5 times the default height. selectedIndex must be a valid index into tabs, since the
 * indicator reads tabPositions[selectedIndex] directly.
 */
@Composable
fun IconTabLayout(
    modifier: Modifier,
    tabs: List<Pair<TabItem, Int?>>,
    selectedIndex: Int,
    onPageSelected: (TabItem) -> Unit
) {
    TabRow(
        selectedTabIndex = selectedIndex,
        backgroundColor = MaterialTheme.colors.surface,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = modifier.tabIndicatorOffset(tabPositions[selectedIndex]),
                height = TabRowDefaults.IndicatorHeight * 1.5f,
                color = primaryColor()
            )
        }
    ) {
        tabs.forEachIndexed { index, item ->
            val count = item.second
            val title = item.first.titleResId
            // The title combines the tab name with a pluralised item count, and a null count is
            // shown as zero. For example, a count of 3 selects the plural form for 3 and inserts
            // "3".
            val titleText = stringResource(
                R.string.library_tab_title,
                stringResource(title),
                pluralStringResource(R.plurals.items, count ?: 0, count ?: 0)
            )
            // A click only reports the TabItem. The highlighted tab changes later, once the
            // pager's currentPage updates and this row recomposes with the new selectedIndex.
            Tab(
                selected = index == selectedIndex,
                onClick = {
                    onPageSelected(item.first)
                },
                text = {
                    Text(text = titleText)
                },
                icon = {
                    Image(painterResource(id = item.first.iconResId), contentDescription = null)
                },
                selectedContentColor = primaryColor(),
                unselectedContentColor = inactiveColor()
            )
        }
    }
}

/**
 * Named like the library pager, which is why the call inside uses the fully qualified name. When
 * items is null, every tab gets a null list, and DataTabContent then draws an empty scaffold
 * instead of the placeholder.
 */
@Composable
fun HorizontalPager(
    pagerState: PagerState,
    shouldShowScrubTool: Boolean,
    tabItems: List<TabItem>,
    items: List<LibraryItemModel>?,
    modifier: Modifier,
    isInSelectMode: Boolean,
    selectedItemsUuids: List<UUID>,
    disabledItemsUuids: List<UUID> = listOf(),
    onClick: (LibraryAction) -> Unit,
    shouldShowNavigateOption: Boolean,
    shouldShowShareOption: Boolean,
    shouldShowRemoveOption: Boolean = false
) {
    val waypoints: List<LibraryItemModel>?
    val lines: List<LibraryItemModel>?
    if (items != null) {
        // partition keeps order in both halves, and anything whose type is not WAYPOINT goes into
        // lines. For example, [W1, L1, W2] gives waypoints [W1, W2] and lines [L1].
        val partitionedItems = items.partition { it.type == ItemType.WAYPOINT }
        waypoints = partitionedItems.first
        lines = partitionedItems.second
    } else {
        waypoints = null
        lines = null
    }

    // The page count and each page's content both come from tabItems, so the order of uiState.tabs
    // decides the order of the pages.
    com.google.accompanist.pager.HorizontalPager(count = tabItems.size, state = pagerState) { page: Int ->
        when (tabItems[page]) {
            // The Data tab shows the full, unsplit list, so a waypoint appears both here and under
            // Waypoints.
            TabItem.Data -> DataTabContent(
                shouldShowScrubTool,
                items,
                TabItem.Data,
                modifier,
                isInSelectMode,
                selectedItemsUuids,
                disabledItemsUuids,
                onClick,
                shouldShowNavigateOption,
                shouldShowShareOption,
                shouldShowRemoveOption
            )

            TabItem.Waypoints -> DataTabContent(
                shouldShowScrubTool,
                waypoints,
                TabItem.Waypoints,
                modifier,
                isInSelectMode,
                selectedItemsUuids,
                disabledItemsUuids,
                onClick,
                shouldShowNavigateOption,
                shouldShowShareOption,
                shouldShowRemoveOption
            )

            TabItem.Lines -> DataTabContent(
                shouldShowScrubTool,
                lines,
                TabItem.Lines,
                modifier,
                isInSelectMode,
                selectedItemsUuids,
                disabledItemsUuids,
                onClick,
                shouldShowNavigateOption,
                shouldShowShareOption,
                shouldShowRemoveOption
            )
        }
    }
}

/**
 * Shows one page's list with an optional scrub tool. A null list renders nothing inside the
 * scaffold, while an empty list renders the placeholder for this tab.
 */
@Composable
fun DataTabContent(
    shouldShowScrubTool: Boolean,
    listItems: List<LibraryItemModel>?,
    tabItem: TabItem,
    modifier: Modifier,
    isInSelectMode: Boolean,
    selectedItemsUuids: List<UUID>,
    disabledItemsUuids: List<UUID>,
    onClick: (LibraryAction) -> Unit,
    shouldShowNavigateOption: Boolean,
    shouldShowShareOption: Boolean,
    shouldShowRemoveOption: Boolean = false,
) {

    // Select mode uses a different start padding and divider indent, so rows and dividers line up
    // with the leading checkbox.
    val paddingStart = if (isInSelectMode) dimensionResource(R.dimen.library_item_checkbox_start_padding)
    else dimensionResource(R.dimen.saved_tab_horizontal_margin)

    val indent = if (isInSelectMode) {
        dimensionResource(R.dimen.create_collection_library_item_divider_start_indent)
    } else dimensionResource(R.dimen.library_item_divider_start_indent)

    Scaffold(modifier = modifier.fillMaxSize()) { paddingValues ->
        if (listItems?.isEmpty() == true) {
            NoItemsPlaceholder(tabItem, modifier)
            return@Scaffold
        }

        if (listItems != null) {
            // The scroll state is remembered inside this page's composition, so each pager page
            // keeps its own scroll position.
            val listState = rememberLazyListState()
            LazyColumnWithScrubTool(
                shouldShowScrubTool,
                modifier
                    .padding(start = paddingStart)
                    .fillMaxSize(),
                listState,
                paddingValues,
                horizontalAlignment = Alignment.Start,
                icon = painterResource(id = R.drawable.ic_scrub_tool),
            ) {
                // The disabled list takes precedence over the selected list. A uuid present in
                // both gives Indeterminate, which later blocks both the row click and the
                // checkbox.
                items(listItems) { libraryItem ->
                    val checkBoxState = when (libraryItem.uuid) {
                        in disabledItemsUuids -> ToggleableState.Indeterminate
                        in selectedItemsUuids -> ToggleableState.On
                        else -> ToggleableState.Off
                    }
                    LibraryItem(
                        itemModel = libraryItem,
                        isInSelectMode = isInSelectMode,
                        checkBoxState = checkBoxState,
                        onClick = onClick,
                        shouldShowNavigateOption = shouldShowNavigateOption,
                        shouldShowShareOption = shouldShowShareOption,
                        shouldShowRemoveOption = shouldShowRemoveOption
                    )
                    // A divider follows every row whose model is not equal to the list's last
                    // element. last() cannot fail here because the empty case returned earlier.
                    if (libraryItem != listItems.last())
                        Divider(startIndent = indent)
                }
            }
        }
    }
}

/**
 * Draws one saved item: an optional checkbox, a tinted or themed icon, the name and a subtitle,
 * plus a more-actions menu outside select mode. shouldDisableItem is not set by DataTabContent.
 * When true, it fades the row to disabled alpha and blocks clicks in select mode. The NewApi
 * suppression covers context.getDrawable(int), which needs API 21.
 */
@SuppressLint("NewApi")
@Composable
fun LibraryItem(
    itemModel: LibraryItemModel,
    modifier: Modifier = Modifier,
    isInSelectMode: Boolean = false,
    shouldDisableItem: Boolean = false,
    checkBoxState: ToggleableState = ToggleableState.Off,
    onClick: (LibraryAction) -> Unit,
    backgroundColor: Color = MaterialTheme.colors.surface,
    shouldShowNavigateOption: Boolean,
    shouldShowShareOption: Boolean,
    shouldShowRemoveOption: Boolean = false,
) {

    // Null when the item has no line color, which later means the icon is drawn untinted.
    val colorValue = itemModel.lineColor?.let { Color(it.colorValue()) }

    // Starts as the created label plus the date. It is wrapped with the distance further down when
    // a distance is present.
    var subTitle =
        stringResource(R.string.info_field_title_created) + " " + itemModel.dateCreatedFormatted

    val contentAlpha =
        if (shouldDisableItem) ContentAlpha.disabled else ContentAlpha.high

    Row(
        modifier = modifier
            .fillMaxWidth()
            .alpha(contentAlpha)
            .clickable(
                enabled = isInSelectMode && !shouldDisableItem && checkBoxState != ToggleableState.Indeterminate ||
                    !isInSelectMode
            ) {
                onClick.invoke(
                    LibraryAction.ItemAction(itemModel.uuid, itemModel.type)
                )
            }
            .background(backgroundColor)
            .heightIn(min = dimensionResource(id = R.dimen.library_item_height))
            .wrapContentHeight()
            .semantics(mergeDescendants = true) {
                contentDescription = itemModel.type.name
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // True for lines colored black or dark blue under a dark theme, or white under a light
        // theme. When true, the icon uses a background-variant resource and is loaded through the
        // outlined theme, not tinted.
        val shouldSetBackground = if (isSystemInDarkTheme()) {
            listOf(
                LineColor.BLACK, LineColor.DARK_BLUE
            ).contains(itemModel.lineColor)
        } else {
            itemModel.lineColor == LineColor.WHITE
        }

        // BLACK and DARK_BLUE get their own outlined style, and every other color, WHITE included,
        // uses the base outlined style. The themed context only matters when shouldSetBackground
        // is true.
        val iconTheme = when (itemModel.lineColor) {
            LineColor.BLACK -> R.style.OutlinedIconTheme_Black
            LineColor.DARK_BLUE -> R.style.OutlinedIconTheme_DarkBlue
            else -> R.style.OutlinedIconTheme
        }
        val context = LocalContext.current
        val themedContext = ContextThemeWrapper(context, iconTheme)

        // A waypoint's icon comes from its raw symbol and falls back to BLUE_FLAG when rawSymbol
        // is null or fromRawValue returns null. Every other type is mapped to a line type, and its
        // icon varies with the background flag.
        val symbolResource = when (itemModel.type) {
            ItemType.WAYPOINT -> {
                val symbol =
                    itemModel.rawSymbol?.let {
                        Symbol.fromRawValue(it)
                    } ?: Symbol.BLUE_FLAG

                symbol.iconRes
            }

            else -> {
                val lineType = itemModel.type.toLineType()
                lineIconRes(
                    lineType,
                    shouldSetBackground
                )
            }
        }

        // Icons drawn on a contrasting background need the outlined theme
        val symbolDrawable = if (shouldSetBackground) {
            // AppCompatResources resolves the drawable against the themed context, so theme
            // attributes in it pick up the chosen outlined style. The plain context skips that
            // theme.
            AppCompatResources.getDrawable(themedContext, symbolResource)
        } else {
            context.getDrawable(symbolResource)
        }

        Row(
            modifier = modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {

            if (isInSelectMode) {
                // Indeterminate (disabled) items get the remove color for the checkbox. That color
                // is also used, at medium alpha, for the disabled look.
                val checkboxColor = if (checkBoxState == ToggleableState.Indeterminate) {
                    colorResource(id = R.color.library_remove_item_checkbox_color)
                } else {
                    primaryColor()
                }
                // The checkbox sends the same ItemAction as a row click. It is disabled by
                // shouldDisableItem and for Indeterminate items, like the row.
                TriStateCheckbox(
                    state = checkBoxState,
                    onClick = {
                        onClick.invoke(
                            LibraryAction.ItemAction(
                                itemModel.uuid,
                                itemModel.type
                            )
                        )
                    },
                    enabled = !shouldDisableItem && checkBoxState != ToggleableState.Indeterminate,
                    colors = CheckboxDefaults.colors(
                        checkedColor = checkboxColor,
                        checkmarkColor = Color.White,
                        disabledColor = checkboxColor.copy(alpha = ContentAlpha.medium)
                    )
                )
            }

            // If the platform returns no drawable, the icon falls back to painterResource with the
            // same resource id.
            val painter = symbolDrawable?.let {
                DrawablePainter(it)
            } ?: painterResource(id = symbolResource)

            // A tint is applied only when the item has a line color and no contrasting background.
            // For example, a white line in a light theme is drawn with its themed colors and no
            // tint.
            val colorFilter = colorValue?.let { ColorFilter.tint(it) }?.takeUnless { shouldSetBackground }

            Image(
                painter = painter,
                contentDescription = null,
                modifier = modifier.size(
                    width = dimensionResource(id = R.dimen.library_item_image_width),
                    height = dimensionResource(id = R.dimen.library_item_image_height)
                ),
                colorFilter = colorFilter
            )

            Column(
                modifier = modifier
                    .padding(start = dimensionResource(id = R.dimen.medium_small_margin))
            ) {
                Text(
                    text = itemModel.name,
                    fontSize = dimensionResource(id = R.dimen.text_size_medium).value.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // The subtitle's accessibility description stays empty unless a distance is shown.
                var accessibilityTextForSubtitle = ""
                // subTitle is reassigned before the accessibility text is built, so that text
                // contains the combined distance-and-date subtitle prefixed by the distance label.
                if (itemModel.distanceFormatted.isNotBlank()) {
                    subTitle = stringResource(
                        R.string.library_item_subtitle_text_format,
                        itemModel.distanceFormatted,
                        subTitle
                    )
                    accessibilityTextForSubtitle = stringResource(
                        R.string.coordinates_whitespace_format,
                        stringResource(R.string.distance_to_item_label),
                        subTitle
                    )
                }

                Text(
                    text = subTitle,
                    modifier = modifier.semantics {
                        contentDescription = accessibilityTextForSubtitle
                    },
                    fontWeight = FontWeight.Normal,
                    fontSize = dimensionResource(id = R.dimen.text_size_medium_medium).value.sp,
                    color = subtitleTextColor(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        // The more menu exists only outside select mode. Its choices are sent as LibraryItemAction
        // carrying the whole item model, not just the uuid.
        if (!isInSelectMode) {
            LibraryItemMoreButton(
                modifier,
                shouldShowNavigateOption = shouldShowNavigateOption,
                shouldShowShareOption = shouldShowShareOption,
                shouldShowRemoveOption = shouldShowRemoveOption
            ) { action ->
                onClick.invoke(LibraryAction.LibraryItemAction(itemModel, action))
            }
        }
    }
}

/**
 * Shows an overflow icon that toggles a dropdown of SavedTabMoreAction options and reports the
 * chosen type. The open or closed flag is remembered per button, so each row's menu opens
 * independently.
 */
@Composable
fun LibraryItemMoreButton(
    modifier: Modifier,
    shouldShowNavigateOption: Boolean,
    shouldShowShareOption: Boolean,
    shouldShowRemoveOption: Boolean = false,
    onActionClicked: (SavedTabMoreAction) -> Unit
) {
    var showMenu by remember {
        mutableStateOf(false)
    }

    Box(
        modifier = modifier
            .padding(end = dimensionResource(id = R.dimen.medium_medium_margin)),
        contentAlignment = Alignment.TopEnd
    ) {
        // Tapping the icon again while the menu is open closes it. Tapping outside closes it
        // through onDismissRequest.
        IconButton(onClick = { showMenu = !showMenu }) {
            Icon(
                imageVector = Icons.Rounded.MoreVert,
                contentDescription = null
            )
        }

        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false }
        ) {
            // Lists at most one of the two removal actions. With shouldShowRemoveOption, DELETE is
            // dropped; without it, REMOVE is dropped.
            SavedTabMoreAction.activityOptions.filter {
                if (shouldShowRemoveOption) it.type != SavedTabMoreAction.DELETE else it.type != SavedTabMoreAction.REMOVE
            }.forEach { option ->
                when (option.type) {
                    // return@forEach skips only this option. GO is hidden unless navigation is
                    // allowed, SHARE unless sharing is allowed, and any other type is always
                    // listed.
                    SavedTabMoreAction.GO -> if (!shouldShowNavigateOption) return@forEach
                    SavedTabMoreAction.SHARE -> if (!shouldShowShareOption) return@forEach
                    else -> Unit
                }

                // The menu closes before the action is dispatched, so it is already shut if the
                // handler navigates or opens a dialog.
                DropdownMenuItem(
                    onClick = {
                        showMenu = false
                        onActionClicked(option.type)
                    }
                ) {
                    // The visible item label comes from the option's accessibility string
                    // resource.
                    Text(
                        text = stringResource(option.accessibilityStringRes),
                        modifier = modifier
                    )
                }
            }
        }
    }
}

/**
 * Fills a fixed-height area with a message that depends on the tab. All three tabs use the same
 * waypoint image.
 */
@Composable
fun NoItemsPlaceholder(tabItem: TabItem, modifier: Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.no_items_placeholder_height)),
        verticalArrangement = Arrangement.Top,
    ) {
        // No else branch, so a new TabItem case must get a message here before this compiles.
        val textRes: Int = when (tabItem) {
            TabItem.Data -> R.string.label_nothing_saved
            TabItem.Waypoints -> R.string.label_no_saved_waypoints
            TabItem.Lines -> R.string.label_no_saved_courses
        }

        ImageWithText(
            image = painterResource(id = R.drawable.ic_waypoint),
            imageWidth = dimensionResource(id = R.dimen.no_library_data_image_width),
            imageHeight = dimensionResource(id = R.dimen.no_library_data_image_height),
            text = stringResource(textRes)
        )
    }
}
