/*
 * Composable screens for building a collection: a create/edit page with a name field, a card of
 * rules and the chosen items; an add-items page with search, a row of collections and the tabbed
 * library; a page listing the items of one chosen collection; and a two-column grid of all
 * collections. None of these screens keeps the collection itself. They draw from the lists and
 * flags passed in, and user input goes back to the caller as CollectionAction values through
 * onClick. Name edits go through onActionPerformed, and visible collection UUIDs go through their
 * own callback. Shared helpers filter items by a query and decide, for the current library tab,
 * whether every item is already selected or disabled.
 */
@file:OptIn(ExperimentalPagerApi::class, ExperimentalComposeUiApi::class)

package ui.compose.saved.collections

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clipScrollableContainer
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.collections.nav.CollectionAction
import app.collections.nav.CollectionItemModel
import collections.CollectionTextAction
import com.garmin.android.apps.explore.R
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import ui.devices.PairedDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.library.LibraryAction
import app.library.LibraryUiState
import org.joda.time.DateTimeComparator
import app.library.entity.CollectionRule
import theme.cardBackgroundColor
import theme.primaryContentColor
import theme.secondaryContentColor
import ui.collection.collectionitems.ItemType
import ui.compose.saved.SectionHeader
import ui.compose.saved.library.LibraryItemModel
import ui.compose.saved.library.TabItem
import ui.compose.saved.library.Library
import ui.compose.saved.library.LibraryItem
import ui.compose.search.SearchResultItemModel
import ui.compose.search.SearchState
import ui.compose.search.SearchTextField
import ui.compose.search.SearchType
import ui.compose.search.rememberSearchState
import ui.compose.util.NavigationIconBackButton
import ui.compose.util.SortButton
import ui.compose.util.TopAppBar
import ui.compose.util.CustomTextField
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.MutableState
import androidx.compose.ui.state.ToggleableState
import ui.compose.saved.collections.rules.CollectionRuleType
import ui.compose.util.SortPreference
import ui.compose.util.VerticalNestedScrollView
import ui.compose.util.fontDimensionResource
import ui.stringformat.DateFormatter
import java.util.UUID

/**
 * Returns the matching items, not indices. An empty query returns the list unchanged, and a null
 * list becomes empty. Otherwise it keeps items whose name or notes contain the text, ignoring
 * case. For example, "run" keeps "Morning Run" and also an item whose notes say "long run".
 */
fun List<LibraryItemModel>?.visibleIndicesOf(text: String): List<LibraryItemModel> {
    return when {
        // The empty-query case is tested first, so an empty query returns every item, even on a
        // null receiver.
        text.isEmpty() -> {
            this ?: emptyList()
        }
        this != null -> {
            this.filter {
                // Notes are optional, so a null note counts as no match instead of throwing.
                it.name.contains(text, true) || (it.notes?.contains(text, true) ?: false)
            }
        }
        else -> {
            emptyList()
        }
    }
}

/**
 * Builds the subtitle text for a date rule, using the short year style of the formatter for both
 * ends.
 */
fun CollectionRule.DateRange.formatDateRange(dateFormatter: DateFormatter): String {
    // The comparison ignores time of day. Two instants on the same calendar day therefore give a
    // single date, not a "d - d" range.
    return if (DateTimeComparator.getDateOnlyInstance().compare(startDate, endDate) == 0) {
        dateFormatter.formatShortAs(startDate, DateFormatter.Style.YEAR)
    } else {
        "${dateFormatter.formatShortAs(startDate, DateFormatter.Style.YEAR)} - ${
            dateFormatter.formatShortAs(
                endDate,
                DateFormatter.Style.YEAR
            )
        }"
    }
}

/**
 * Full-width button that opens rule creation. The caller passes the shape so the button can join
 * the rule rows listed under it.
 */
@Composable
fun CreateRulesButton(
    onClick: () -> Unit,
    shape: Shape = MaterialTheme.shapes.small,
    backgroundColor: Color = Color.Unspecified,
    buttonTitle: String = stringResource(R.string.label_create_rules)
) {
    // The click is wrapped in a new lambda, so the button always calls whatever onClick was passed
    // in this composition.
    Button(
        onClick = { onClick() },
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.add_items_button_height)),
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor
        ),
        contentPadding = PaddingValues(horizontal = dimensionResource(R.dimen.create_collection_items_padding))
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_create_rules),
            contentDescription = null,
            tint = secondaryContentColor()
        )
        Text(
            text = buttonTitle,
            modifier = Modifier.padding(start = dimensionResource(R.dimen.medium_small_margin)),
            color = primaryContentColor(),
            fontSize = fontDimensionResource(R.dimen.rules_item_name_text_size),
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp
        )
        // The weighted spacer takes the remaining width, which keeps the icon and title against
        // the start edge.
        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * One row of the rules card, with an icon and two single-line texts. isLastItem closes the card at
 * the bottom.
 */
@Composable
fun RuleItem(
    title: String,
    subtitle: String,
    icon: Painter,
    isLastItem: Boolean
) {
    // Only the last row gets rounded bottom corners. Together with the top-rounded
    // CreateRulesButton above, the rows form one card.
    val shape = if (isLastItem) {
        RoundedCornerShape(
            bottomStart = dimensionResource(R.dimen.rules_card_corner_radius),
            bottomEnd = dimensionResource(R.dimen.rules_card_corner_radius),
        )
    } else {
        RoundedCornerShape(0.dp)
    }
    // Bottom padding is added only after the last row, so it separates the card from what follows
    // and leaves no gaps between rows.
    val padding =
        if (isLastItem) dimensionResource(R.dimen.large_small_margin) else 0.dp

    // Padding comes before clip and background, so the gap under the last row stays outside the
    // card colour.
    Row(
        modifier = Modifier
            .padding(bottom = padding)
            .clip(shape)
            .height(dimensionResource(R.dimen.rule_type_item_height))
            .fillMaxWidth()
            .background(cardBackgroundColor()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(start = dimensionResource(R.dimen.create_collection_items_padding))
                .size(dimensionResource(R.dimen.rule_type_icon_size)),
            tint = secondaryContentColor()
        )
        Column(
            modifier = Modifier.padding(start = dimensionResource(R.dimen.medium_small_margin)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                fontSize = fontDimensionResource(R.dimen.rules_item_name_text_size),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = subtitle,
                color = secondaryContentColor(),
                fontSize = fontDimensionResource(R.dimen.rules_item_subtitle_text_size),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Full-width button that starts adding items. Its shape is chosen by the caller, in the same way
 * as CreateRulesButton.
 */
@Composable
fun AddItemsButton(
    onClick: () -> Unit,
    shape: Shape = MaterialTheme.shapes.small,
    backgroundColor: Color = Color.Unspecified
) {
    Button(
        onClick = { onClick() },
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.add_items_button_height)),
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor
        ),
        contentPadding = PaddingValues(horizontal = dimensionResource(R.dimen.create_collection_items_padding))
    ) {
        Text(
            text = stringResource(R.string.button_add_items_to_collection),
        )
    }
}

/**
 * Asks whether to discard edits. Confirming sends Done. Tapping outside, pressing back or choosing
 * to keep editing all send DismissSearch.
 */
@Composable
fun DiscardChangesDialog(onClick: (CollectionAction) -> Unit) {
    AlertDialog(
        onDismissRequest = {
            onClick.invoke(CollectionAction.DismissSearch)
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onClick.invoke(CollectionAction.Done)
                }
            ) {
                Text(
                    text = stringResource(R.string.button_discard_confirmation),
                )
            }
        },
        dismissButton = {
            TextButton(
                onClick = {
                    onClick.invoke(CollectionAction.DismissSearch)
                },
            ) {
                Text(
                    text = stringResource(R.string.button_discard_continue_editing),
                )
            }
        },
        title = {
            Text(stringResource(R.string.label_discard_changes))
        },
        backgroundColor = cardBackgroundColor()
    )
}

/**
 * Create/edit screen: the name field, the rules card, the add-items button and the chosen items,
 * each shown with a fixed checked box. shouldHideAddItems hides both the name field and the
 * add-items button.
 */
@Composable
fun CreateCollectionView(
    modifier: Modifier = Modifier,
    selectedItems: List<LibraryItemModel>,
    rules: List<CollectionRule> = emptyList(),
    pairedDevicesList: List<PairedDevice> = emptyList(),
    focusRequester: FocusRequester,
    newCollectionModel: NewCollectionModel,
    isEditMode: Boolean,
    shouldHideAddItems: Boolean = false,
    displayConfirmationDialog: Boolean,
    onClick: (CollectionAction) -> Unit,
    onActionPerformed: (CollectionTextAction) -> Unit,
    libraryUiState: LibraryUiState,
    dateFormatter: DateFormatter,
    state: CreateEditContentState
) {
    val cornerRadius = dimensionResource(R.dimen.button_corner_radius_small)
    // With no items chosen, the button is a fully rounded pill. Otherwise only its top corners are
    // rounded, so it joins the item list below it.
    val addItemsButtonShape = if (selectedItems.isEmpty()) {
        RoundedCornerShape(cornerRadius)
    } else {
        RoundedCornerShape(
            topStart = cornerRadius,
            topEnd = cornerRadius
        )
    }
    // Kept across recompositions and passed to the name field's change handler. While it is true,
    // each recomposition moves the cursor to the end of the name.
    val shouldUpdateCursorPlacement = remember {
        mutableStateOf(true)
    }
    // Same rule as the add-items shape: fully rounded with no rules, top corners only when
    // RuleItem rows follow.
    val createEditRulesButtonShape = if (rules.isEmpty()) {
        RoundedCornerShape(cornerRadius)
    } else {
        RoundedCornerShape(
            topStart = cornerRadius,
            topEnd = cornerRadius
        )
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = stringResource(
                    if (isEditMode) {
                        R.string.edit_collection_title
                    } else {
                        R.string.button_title_new_collection
                    }
                ),
                navigationIcon = {
                    appBarNavigation(onClick)
                },
                actions = {
                    topAppBarAction(onClick)
                }
            )
        },
        content = { innerPadding ->
            val textFieldState = remember {
                // Remembered so the selection survives recomposition. The text itself is replaced
                // from newCollectionModel.name on each pass below, so the model, not this state,
                // owns the name.
                mutableStateOf(TextFieldValue("", TextRange.Zero))
            }
            var textFieldValue by textFieldState
            textFieldValue = textFieldValue.copy(text = newCollectionModel.name)

            if (shouldUpdateCursorPlacement.value) {
                // For example, with name "Hikes" the selection becomes TextRange(5), placing the
                // cursor after the last letter. When the flag is false, the user's own cursor
                // position is kept.
                textFieldValue =
                    textFieldValue.copy(selection = TextRange(newCollectionModel.name.length))
            }

            if (displayConfirmationDialog) {
                // The dialog is drawn whenever the caller sets the flag. Its buttons only send
                // actions, so the caller must clear the flag to close it.
                DiscardChangesDialog(onClick)
            }

            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.medium_normal_margin))
                    .padding(innerPadding),
                contentPadding = PaddingValues(vertical = dimensionResource(R.dimen.medium_normal_margin))
            ) {
                // The name field is the first lazy item. It is left out together with the
                // add-items button when shouldHideAddItems is set.
                if (!shouldHideAddItems) {
                    item {
                        CreateCollectionFields(
                            modifier = modifier,
                            focusRequester = focusRequester,
                            textFieldValue = textFieldState,
                            shouldUpdateCursorPlacement = shouldUpdateCursorPlacement,
                            onActionPerformed = onActionPerformed
                        )
                    }
                }

                item {
                    CreateRulesButton(
                        {
                            onClick(CollectionAction.AddRules)
                        },
                        shape = createEditRulesButtonShape,
                        backgroundColor = cardBackgroundColor()
                    )
                }

                // items calls this block once per rule, so rules.last() below is never called on
                // an empty list.
                items(rules) {
                    // Picks the icon by rule subtype. The when covers the four CollectionRule
                    // subtypes used here, and date rules use the calendar drawable directly.
                    val icon = when (it) {
                        is CollectionRule.DateRange -> {
                            R.drawable.ic_calendar
                        }
                        is CollectionRule.ItemTypes -> {
                            CollectionRuleType.ITEM_TYPE.getIconRes()
                        }
                        is CollectionRule.DeviceRule -> {
                            CollectionRuleType.DEVICE.getIconRes()
                        }
                        is CollectionRule.Location2 -> {
                            CollectionRuleType.LOCATION.getIconRes()
                        }
                    }
                    // Each branch draws a RuleItem. isLastItem compares by equality with the final
                    // rule, so any rule equal to the last one is also drawn as the card's closing
                    // row.
                    val rule = when (it) {
                        is CollectionRule.DateRange -> {
                            // A one-day range shows one date, otherwise "start - end" (see
                            // formatDateRange).
                            val dateRange = it.formatDateRange(dateFormatter)

                            RuleItem(
                                title = stringResource(R.string.rule_creation_dates),
                                subtitle = dateRange,
                                icon = painterResource(icon),
                                isLastItem = rules.last() == it
                            )
                        }
                        is CollectionRule.ItemTypes -> {
                            // The subtitle lists the type names, separated by commas.
                            RuleItem(
                                title = stringResource(R.string.rule_activity_type),
                                subtitle = it.types.joinToString { type -> type.name },
                                icon = painterResource(icon),
                                isLastItem = rules.last() == it
                            )
                        }
                        is CollectionRule.DeviceRule -> {
                            // Device rules list their unit ids in the subtitle, using
                            // joinToString's default ", " separator.
                            RuleItem(
                                title = stringResource(CollectionRuleType.DEVICE.getTitleRes()),
                                subtitle = it.unitIds.joinToString(),
                                icon = painterResource(icon),
                                isLastItem = rules.last() == it
                            )
                        }
                        is CollectionRule.Location2 -> {
                            // The area is shown as its two corner points, for example "10.0, 20.0
                            // / 9.0, 21.0".
                            RuleItem(
                                title = stringResource(CollectionRuleType.LOCATION.getTitleRes()),
                                subtitle = "${it.nwLatitude}, ${it.nwLongitude} / ${it.seLatitude}, ${it.seLongitude}",
                                icon = painterResource(icon),
                                isLastItem = rules.last() == it
                            )
                        }
                    }
                    rule
                }
                if (!shouldHideAddItems) {
                    item {
                        AddItemsButton(
                            {
                                onClick(CollectionAction.AddItems)
                            },
                            shape = addItemsButtonShape
                        )
                    }
                }
                // Chosen items are always drawn checked. Tapping one sends its uuid as a
                // LibraryItem action, and the caller decides what that does to the selection.
                items(selectedItems) { item ->
                    LibraryItem(
                        itemModel = item,
                        onClick = {
                            onClick(CollectionAction.LibraryItem(item.uuid))
                        },
                        isInSelectMode = true,
                        checkBoxState = ToggleableState.On,
                        shouldShowNavigateOption = false,
                        shouldShowShareOption = false
                    )
                }
            }

            BackHandler {
                // System back is routed to the same action as the back icon, not handled locally.
                onClick(CollectionAction.Cancel)
            }
        }
    )
}

/**
 * Single-line name input with a placeholder. Every edit goes to onValueChanged, and the field only
 * shows what it is given back.
 */
@Composable
fun CreateCollectionTextField(
    focusRequester: FocusRequester,
    textFieldValue: TextFieldValue,
    onValueChanged: (TextFieldValue) -> Unit
) {
    // Transparent indicators remove the underline. The field is instead drawn as a rounded filled
    // box through the background modifier below.
    val colors = TextFieldDefaults.textFieldColors(
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
    )
    // The dimension's numeric value is reused as sp, so a 22dp resource gives 22sp text.
    val textSize = dimensionResource(R.dimen.text_size_large_large).value.sp
    val padding = dimensionResource(R.dimen.create_collection_space_between_items_size)
    val shape = RoundedCornerShape(dimensionResource(R.dimen.button_corner_radius_small))
    // Remembered so the same interaction source stays with the field across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val focusManager = LocalFocusManager.current
    // Text and cursor colours are taken from the same colour set as the background, so the field
    // matches the default enabled colours.
    val textColor = colors.textColor(enabled = true).value
    // The keyboard's Done action clears focus, which ends editing without sending any collection
    // action.
    CustomTextField(
        value = textFieldValue,
        onValueChange = { newValue -> onValueChanged(newValue) },
        textStyle = TextStyle(
            color = textColor,
            fontSize = textSize,
            fontWeight = FontWeight.Normal
        ),
        singleLine = true,
        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
        cursorBrush = SolidColor(colors.cursorColor(isError = false).value),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = padding)
            .focusRequester(focusRequester)
            .height(dimensionResource(R.dimen.collection_name_text_field_height))
            .background(colors.backgroundColor(enabled = true).value, shape),
        colors = colors,
        interactionSource = interactionSource,
        placeholder = stringResource(R.string.collection_name_label),
    )

}

/**
 * Bottom bar with a select/deselect-all button and a count. showSelectAll is passed unchanged to
 * onClick: true asks to select all, false asks to deselect all.
 */
@Composable
private fun SelectedItemsFooter(
    selectAllEnabled: Boolean,
    countSelectedItems: Int,
    showSelectAll: Boolean,
    onClick: (Boolean) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(cardBackgroundColor())
    ) {
        // When every item in the tab is disabled, the button is disabled, so neither action can be
        // sent.
        TextButton(
            modifier = Modifier.align(Alignment.CenterStart),
            onClick = {
                onClick(showSelectAll)
            },
            enabled = selectAllEnabled,
        ) {
            // "Deselect all" shows only when the button is enabled and showSelectAll is false. A
            // disabled button always reads "Select all".
            Text(
                text = if (!showSelectAll && selectAllEnabled) {
                    stringResource(R.string.label_deselect_all)
                } else {
                    stringResource(R.string.label_select_all)
                },
            )
        }
        // Centred in the Box, independent of the button at the start edge. The number is filled
        // into the plural-free formatted string.
        Text(
            text = stringResource(R.string.label_items_selected, countSelectedItems),
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

/**
 * Header of the add-items page: a section title shown only when there are collections, the
 * caller's "view all" slot, and a horizontal list of collections.
 */
@Composable
private fun AddItemsHeader(
    viewAllCollection: @Composable () -> Unit,
    collectionList: List<CollectionItemModel>,
    onClick: (CollectionAction) -> Unit,
    onVisibleCollectionsUuids: (List<UUID>) -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        SectionHeader(
            sectionTitle = stringResource(R.string.info_field_title_collections),
            isTitleVisible = collectionList.isNotEmpty(),
            actionButtonContent = viewAllCollection
        )

        // Tapping a collection sends its id as SelectCollection, and visible UUIDs are passed
        // straight through.
        CollectionsHorizontalList(
            collectionList = collectionList,
            onClick = {
                onClick(CollectionAction.SelectCollection(it))
            },
            onVisibleCollectionsUuids = onVisibleCollectionsUuids
        )
    }
}

/**
 * The library tabs in select mode. Sorting sends ItemsSort together with the screen state.
 */
@Composable
private fun AddItemsContent(
    onClick: (CollectionAction) -> Unit,
    libraryUiState: LibraryUiState,
    pagerState: PagerState,
    coroutineScope: CoroutineScope,
    allSelectedItemsUuids: List<UUID>,
    disabledItemsUuids: List<UUID>,
    state: CreateEditContentState
) {
    Library(
        uiState = libraryUiState,
        pagerState = pagerState,
        onSortOptionSelected = { sortPreference ->
            onClick(CollectionAction.ItemsSort(sortPreference, state))
        },
        onClick = { libraryClick ->
            if (libraryClick is LibraryAction.ItemAction) {
                onClick(CollectionAction.LibraryItem(libraryClick.itemUuid))
            }
        },
        coroutineScope = coroutineScope,
        isInSelectMode = true,
        selectedItemsUuids = allSelectedItemsUuids,
        disabledItemsUuids = disabledItemsUuids
    )
}

/**
 * Lays out the header and library differently by orientation.
 */
@Composable
private fun AddItemsInitial(
    viewAllCollection: @Composable () -> Unit,
    collectionList: List<CollectionItemModel>,
    onClick: (CollectionAction) -> Unit,
    libraryUiState: LibraryUiState,
    pagerState: PagerState,
    coroutineScope: CoroutineScope,
    allSelectedItemsUuids: List<UUID>,
    disabledItemsUuids: List<UUID>,
    onVisibleCollectionsUuids: (List<UUID>) -> Unit,
    state: CreateEditContentState
) {
    val configuration = LocalConfiguration.current
    when (configuration.orientation) {
        // In landscape, the header and library are wrapped in one nested vertical scroll, so the
        // collections row scrolls away and the library gets the short screen height.
        Configuration.ORIENTATION_LANDSCAPE -> {
            // Remembered here, so the scroll position lasts only while the layout stays in
            // landscape.
            val scrollState = rememberLazyListState()

            VerticalNestedScrollView(
                modifier = Modifier.clipScrollableContainer(Orientation.Vertical),
                state = scrollState,
                header = {
                    AddItemsHeader(
                        viewAllCollection,
                        collectionList,
                        onClick,
                        onVisibleCollectionsUuids
                    )
                },
                content = {
                    AddItemsContent(
                        onClick,
                        libraryUiState,
                        pagerState,
                        coroutineScope,
                        allSelectedItemsUuids,
                        disabledItemsUuids,
                        state
                    )
                },
            )
        }
        else -> {
            // In portrait, the header is placed directly above the library.
            AddItemsHeader(
                viewAllCollection,
                collectionList,
                onClick,
                onVisibleCollectionsUuids
            )
            AddItemsContent(
                onClick,
                libraryUiState,
                pagerState,
                coroutineScope,
                allSelectedItemsUuids,
                disabledItemsUuids,
                state
            )
        }
    }
}

/**
 * True when every item in the current tab is either selected or disabled. For example, in
 * Waypoints with A selected and B disabled, the result is true.
 */
private fun areAllTabItemsSelected(
    selectedItems: List<LibraryItemModel>,
    pagerState: PagerState,
    libraryUiState: LibraryUiState,
    disabledItemsUuids: List<UUID>
): Boolean {
    // Disabled items are merged in, so items that cannot be toggled do not stop a tab from
    // counting as fully selected. distinct removes uuids present in both lists.
    val allSelectedItemsUuids = selectedItems.map { it.uuid }.plus(disabledItemsUuids).distinct()
    // The current pager page is mapped to a tab. An index with no tab gives false.
    return when (TabItem.fromIndex(pagerState.currentPage)) {
        TabItem.Data -> {
            // The Data tab compares against all library items. A null list gives an empty list,
            // and all() on an empty list is true.
            val allDataItemUuids = libraryUiState.libraryItems?.map { it.uuid } ?: emptyList()
            allDataItemUuids.all { allSelectedItemsUuids.contains(it) }
        }
        TabItem.Waypoints -> {
            // The Waypoints tab only considers items of WAYPOINT type.
            val allDataItemUuids = libraryUiState.libraryItems?.filter {
                it.type == ItemType.WAYPOINT
            }?.map { it.uuid } ?: emptyList()
            allDataItemUuids.all { allSelectedItemsUuids.contains(it) }
        }
        TabItem.Lines -> {
            // The Lines tab considers items whose type is one of ItemType.lineTypes.
            val allDataItemUuids = libraryUiState.libraryItems?.filter {
                it.type in ItemType.lineTypes
            }?.map { it.uuid } ?: emptyList()
            allDataItemUuids.all { allSelectedItemsUuids.contains(it) }
        }
        null -> false
    }
}

// True when the current tab has no item that is still selectable.
private fun areAllTabItemsDisabled(
    disabledItemsUuids: List<UUID>,
    libraryUiState: LibraryUiState,
    pagerState: PagerState,
): Boolean {
    // Unlike areAllTabItemsSelected, a null item list or an unknown page index returns true here.
    // The footer button is then disabled.
    return when (TabItem.fromIndex(pagerState.currentPage)) {
        TabItem.Data -> {
            // The elvis return exits the whole function with true when libraryItems is null.
            val allDataItemUuids = libraryUiState.libraryItems?.map { it.uuid } ?: return true
            // An empty tab also gives true, because all() holds on an empty list, so select-all is
            // disabled for empty tabs.
            allDataItemUuids.all { disabledItemsUuids.contains(it) }
        }
        TabItem.Waypoints -> {
            val allDataItemUuids = libraryUiState.libraryItems?.filter {
                it.type == ItemType.WAYPOINT
            }?.map { it.uuid } ?: return true
            allDataItemUuids.all { disabledItemsUuids.contains(it) }
        }
        TabItem.Lines -> {
            val allDataItemUuids = libraryUiState.libraryItems?.filter {
                it.type in ItemType.lineTypes
            }?.map { it.uuid } ?: return true
            allDataItemUuids.all { disabledItemsUuids.contains(it) }
        }
        null -> true
    }
}

/**
 * Items of one chosen collection, shown for picking. The top bar names the target collection, and
 * the text under it names the collection being browsed.
 */
@Composable
fun AddItemsFromCollectionView(
    modifier: Modifier = Modifier,
    collectionName: String,
    selectedCollectionName: String,
    selectedItems: List<LibraryItemModel>,
    disabledItemsUuids: List<UUID>,
    pagerState: PagerState,
    coroutineScope: CoroutineScope,
    libraryUiState: LibraryUiState,
    onClick: (CollectionAction) -> Unit,
    state: CreateEditContentState
) {
    // Only the disabled content colour is changed, to the secondary colour at disabled alpha.
    val appBarColor = ButtonDefaults.textButtonColors(
        disabledContentColor = secondaryContentColor().copy(alpha = ContentAlpha.disabled)
    )
    // A set of uuids, so an item both chosen and disabled appears once. Disabled items are added
    // so the library draws them checked.
    val allSelectedItemsUuids = selectedItems.map { it.uuid }.toMutableSet()
    allSelectedItemsUuids.addAll(disabledItemsUuids)
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = stringResource(R.string.title_collection_add_device, collectionName),
                actions = {
                    // Done returns to the add-items page with the picked items still selected.
                    TextButton(
                        onClick = { onClick(CollectionAction.ClearSearch) },
                        colors = appBarColor,
                        content = { DoneButton() }
                    )
                },
                navigationIcon = {
                    NavigationIconBackButton { onClick(CollectionAction.ClearSearch) }
                }
            )
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier.padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val horizontalMargin = dimensionResource(R.dimen.saved_tab_horizontal_margin)
                Text(
                    text = selectedCollectionName,
                    modifier = Modifier.padding(
                        start = horizontalMargin,
                        top = dimensionResource(R.dimen.medium_small_margin),
                        end = horizontalMargin
                    ),
                    fontSize = dimensionResource(R.dimen.text_size_large_large).value.sp,
                    fontWeight = FontWeight.Normal
                )
                // The library gets its own collection-items sort options, and its title is hidden
                // because the collection name is shown above it.
                Library(
                    uiState = libraryUiState,
                    selectedItemsUuids = allSelectedItemsUuids.toList(),
                    disabledItemsUuids = disabledItemsUuids,
                    pagerState = pagerState,
                    onSortOptionSelected = {
                        onClick(CollectionAction.ItemsSort(it, state))
                    },
                    onClick = { libraryClick ->
                        if (libraryClick is LibraryAction.ItemAction) {
                            // Only item taps become LibraryItem actions. Other library actions are
                            // ignored.
                            onClick(CollectionAction.LibraryItem(libraryClick.itemUuid))
                        }
                    },
                    coroutineScope = coroutineScope,
                    isInSelectMode = true,
                    showTitle = false,
                    sortOptions = SortPreference.getCollectionItemsSortOptions(),
                )
            }
            BackHandler {
                // System back sends ClearSearch, the same action as the back icon and Done.
                onClick(CollectionAction.ClearSearch)
            }
        },
        bottomBar = {
            val selectAllEnabled = !areAllTabItemsDisabled(
                disabledItemsUuids = disabledItemsUuids,
                libraryUiState = libraryUiState,
                pagerState = pagerState
            )
            val countSelectedItems = selectedItems.size
            val showSelectAll = areAllTabItemsSelected(
                selectedItems,
                pagerState = pagerState,
                libraryUiState = libraryUiState,
                disabledItemsUuids = disabledItemsUuids
            )
            SelectedItemsFooter(
                selectAllEnabled = selectAllEnabled,
                countSelectedItems = countSelectedItems,
                showSelectAll = !showSelectAll,
                onClick = {
                    val tab = TabItem.fromIndex(pagerState.currentPage) ?: TabItem.Data
                    onClick(if (it) CollectionAction.SelectAllItems(tab) else CollectionAction.DeselectAll(tab))
                }
            )
        }
    )
}

/**
 * Add-items page: a search field with recent searches, the collections header and the tabbed
 * library, plus a select-all footer while no search is shown.
 */
@Composable
fun AddItemsView(
    modifier: Modifier = Modifier,
    selectedItems: List<LibraryItemModel>,
    disabledItemsUuids: List<UUID>,
    collectionName: String,
    libraryUiState: LibraryUiState,
    collectionList: List<CollectionItemModel>,
    pagerState: PagerState,
    displayConfirmationDialog: Boolean,
    coroutineScope: CoroutineScope,
    onClick: (CollectionAction) -> Unit,
    searchHistory: List<String>,
    onVisibleCollectionsUuids: (List<UUID>) -> Unit,
    state: CreateEditContentState
) {
    // The search state is remembered in this composable. The query, focus and recent-item flags
    // live there, not with the caller.
    val searchState = rememberSearchState()

    val focusManager = LocalFocusManager.current

    // Recent searches shown under the field are worked out on each composition from the full
    // history.
    var searchHistorySequence: List<String>? = searchHistory
    if (searchState.query.text.isNotEmpty()) {
        // A non-empty query keeps only entries that contain it, ignoring case. For example,
        // history ["Lake", "Trail"] with query "la" keeps ["Lake"].
        searchHistorySequence = searchHistory.filter {
            it.contains(searchState.query.text, ignoreCase = true)
        }
    }
    // When recent items should not show, the list is cleared regardless of the query.
    if (!searchState.shouldShowRecentItems) {
        searchHistorySequence = null
    }
    // Written back into searchState, which the search field and populateSearchHistory read from.
    searchState.recentSearchItems = searchHistorySequence ?: emptyList()

    // The same query filter as the results list, used here only to set the no-results flag.
    val searchResults = libraryUiState.libraryItems.visibleIndicesOf(searchState.query.text)

    searchState.noResults = searchResults.isEmpty()

    val appBarColor = ButtonDefaults.textButtonColors(
        disabledContentColor = secondaryContentColor().copy(alpha = ContentAlpha.disabled)
    )
    // Choosing a recent search puts its text in the field with the cursor at the end.
    val onSearchHistoryClick: (String) -> Unit = { text ->
        searchState.query = TextFieldValue(text, TextRange(text.length))
    }
    // Union of chosen and disabled uuids, so disabled items show as checked both in the library
    // and in the search results.
    val allSelectedAndDisabledUuids = selectedItems.map { it.uuid }.toMutableSet()
    allSelectedAndDisabledUuids.addAll(disabledItemsUuids)

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = stringResource(R.string.title_collection_add_device, collectionName),
                actions = {
                    // Add is offered once something is picked; it hands the picked items on.
                    TextButton(
                        onClick = { onClick(CollectionAction.Add(selectedItems)) },
                        enabled = selectedItems.isNotEmpty(),
                        colors = appBarColor,
                        content = { DoneButton() }
                    )
                },
                navigationIcon = {
                    NavigationIconBackButton { onClick(CollectionAction.Cancel) }
                }
            )
        },
        content = { innerPadding ->
            if (displayConfirmationDialog) {
                // Shown on the caller's flag. Its buttons only send actions.
                DiscardChangesDialog(onClick)
            }
            val keyboardController = LocalSoftwareKeyboardController.current
            val onSearchBackPressed: () -> Unit = {
                coroutineScope.launch {
                    // Run in the given coroutine scope, this unfocuses the search, clears UI focus
                    // and hides the keyboard if one is available.
                    searchState.isFocused = false
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
            }
            Column(
                modifier = Modifier.padding(innerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The typed text, focus and clearing are stored straight into searchState.
                // Submitting a search only sends AddToSearchHistory, and the results are filtered
                // locally.
                SearchTextField(
                    searchState = searchState,
                    onQueryChange = {
                        searchState.query = it
                    },
                    onSearchFocusChange = {
                        searchState.isFocused = it
                    },
                    onClearQuery = {
                        searchState.query = TextFieldValue("")
                    },
                    onBackPressed = onSearchBackPressed,
                    isFocused = searchState.isFocused,
                    onSearch = {
                        onClick.invoke(CollectionAction.AddToSearchHistory(it))
                    }
                )
                // The search state decides which body is shown under the field.
                when (searchState.searchType) {
                    // With no active search, this shows the collections header and the library.
                    SearchType.InitialResults -> {
                        AddItemsInitial(
                            viewAllCollection = {
                                // Opens the page with all collections.
                                TextButton(onClick = { onClick(CollectionAction.ClearSelection) }) {
                                    Text(stringResource(R.string.label_view_all))
                                }
                            },
                            collectionList = collectionList,
                            onClick = onClick,
                            libraryUiState = libraryUiState,
                            pagerState = pagerState,
                            coroutineScope = coroutineScope,
                            allSelectedItemsUuids = allSelectedAndDisabledUuids.toList(),
                            disabledItemsUuids = disabledItemsUuids,
                            onVisibleCollectionsUuids = onVisibleCollectionsUuids,
                            state = state
                        )
                    }
                    // Recent searches alone, shown only while recent items are enabled.
                    SearchType.RecentSearch -> {
                        if (searchState.shouldShowRecentItems) {
                            LazyColumn {
                                populateSearchHistory(
                                    searchState,
                                    onItemClick = onSearchHistoryClick
                                )
                            }
                        }
                    }
                    // Matching recent searches and matching library items, in one list.
                    SearchType.Results -> {
                        LazyColumn {
                            populateSearchAndLibrary(
                                searchState = searchState,
                                libraryUiState = libraryUiState,
                                onSearchHistoryClick = onSearchHistoryClick,
                                allSelectedItemsUuids = allSelectedAndDisabledUuids,
                                disabledItemsUuids = disabledItemsUuids,
                                onClick = onClick
                            )
                        }
                    }
                    else -> {}
                }
            }
            BackHandler {
                // Back first closes search and the keyboard, then reports Cancel.
                onSearchBackPressed()
                onClick.invoke(CollectionAction.Cancel)
            }
        },
        bottomBar = {
            if (searchState.searchType == SearchType.InitialResults) {
                // The footer only shows with initial results. Its rules are the same as in
                // AddItemsFromCollectionView: disabled when the tab has nothing selectable, and a
                // deselect offer when the tab is fully selected.
                val selectAllEnabled = !areAllTabItemsDisabled(
                    disabledItemsUuids = disabledItemsUuids,
                    libraryUiState = libraryUiState,
                    pagerState = pagerState
                )
                // Counts only the items the user chose, not the disabled ones.
                val countSelectedItems = selectedItems.size
                val showSelectAll = areAllTabItemsSelected(
                    selectedItems = selectedItems,
                    pagerState = pagerState,
                    libraryUiState = libraryUiState,
                    disabledItemsUuids = disabledItemsUuids
                )
                SelectedItemsFooter(
                    selectAllEnabled = selectAllEnabled,
                    countSelectedItems = countSelectedItems,
                    showSelectAll = !showSelectAll,
                    onClick = {
                        val tab = TabItem.fromIndex(pagerState.currentPage) ?: TabItem.Data
                    onClick(if (it) CollectionAction.SelectAllItems(tab) else CollectionAction.DeselectAll(tab))
                    }
                )
            }
        }
    )
}

/**
 * Two-column grid of all collections with a sort menu. The UUIDs of the collections on screen are
 * reported through onVisibleCollectionsUuids.
 */
@Composable
fun CollectionsListView(
    modifier: Modifier = Modifier,
    collectionList: List<CollectionItemModel>,
    onClick: (CollectionAction) -> Unit,
    onVisibleCollectionsUuids: (List<UUID>) -> Unit,
    collectionsSortOption: SortPreference
) {
    // Kept so the visible grid cells can be read from the layout info.
    val state = rememberLazyGridState()

    // derivedStateOf tracks only the visible indices, so this state changes only when that set of
    // indices changes.
    val visibleIndicesState = remember {
        derivedStateOf { state.layoutInfo.visibleItemsInfo.map { it.index } }
    }
    val visibleIndices: List<Int> by visibleIndicesState
    // Grid indices are shifted by one because of the empty first cell. Index 3 maps to
    // collectionList[2]. The spacer at index 0 and the trailing spacer give null and are dropped.
    val visibleCollectionUuids = visibleIndices.mapNotNull {
        collectionList.getOrNull(it - 1)?.uuid
    }
    // Called directly during composition, so the caller receives the list on every recomposition
    // of this screen, not only when it changes.
    onVisibleCollectionsUuids.invoke(visibleCollectionUuids)

    // Sort options with an alphabetical label put that label into the main label string. The other
    // options use the main label alone.
    val sortOptionText = collectionsSortOption.getAlphabeticalLabelRes()?.let {
        stringResource(collectionsSortOption.getLabelRes(), stringResource(id = it))
    } ?: stringResource(collectionsSortOption.getLabelRes())
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = stringResource(R.string.title_all_collections),
                actions = {
                    SortButton(
                        icon = painterResource(R.drawable.ic_filter),
                        sortOptionText = sortOptionText,
                        currentOption = collectionsSortOption,
                        sortOptions = SortPreference.getCollectionsSortOptions(),
                        onOptionSelected = { onClick(CollectionAction.CollectionsSort(it)) }
                    )
                },
                navigationIcon = {
                    appBarContent(onClick)
                }
            )
        },
        content = { innerPadding ->
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.padding(innerPadding),
                state = state,
                contentPadding = PaddingValues(dimensionResource(R.dimen.saved_tab_horizontal_margin)),
                horizontalArrangement = Arrangement.spacedBy(
                    dimensionResource(R.dimen.saved_tab_collections_spacing)
                ),
                verticalArrangement = Arrangement.spacedBy(
                    dimensionResource(R.dimen.saved_tab_collections_spacing)
                ),
            ) {
                // An empty leading cell. It fills the first slot of row one and is the reason for
                // the minus one offset above.
                item {}
                itemsIndexed(collectionList) { _, collection ->
                    CollectionItem(
                        item = collection,
                        modifier = Modifier.fillMaxWidth(),
                        onCollectionClick = {
                            onClick(CollectionAction.SelectCollection(collection.uuid))
                        }
                    )
                }
                // An empty trailing cell, dropped from the visible UUIDs by getOrNull.
                item {}
            }
        }
    )
}

/** The name field of the create/edit screen; typing reports the new name. */
@Composable
private fun CreateCollectionFields(
    modifier: Modifier,
    focusRequester: FocusRequester,
    textFieldValue: MutableState<TextFieldValue>,
    shouldUpdateCursorPlacement: MutableState<Boolean>,
    onActionPerformed: (CollectionTextAction) -> Unit
) {
    Column(modifier = modifier) {
        // The shared text state and cursor flag are passed to the change handler, which receives
        // each edit and reports name changes through onActionPerformed.
        CreateCollectionTextField(
            focusRequester = focusRequester,
            textFieldValue = textFieldValue.value,
            onValueChanged = CreateCollectionTextFieldChange(shouldUpdateCursorPlacement, textFieldValue, onActionPerformed)
        )
    }
}

/** The recent searches, each one filling the query when chosen. */
private fun LazyListScope.populateSearchHistory(searchState: SearchState, onItemClick: (String) -> Unit) {
    // One row per recent search. Choosing a row passes its text to onItemClick.
    items(searchState.recentSearchItems) { text ->
        SearchResultItemModel(text, onItemClick)
    }
}

/** The matching recent searches, then the library items whose name or notes hold the query, each one selectable. */
private fun LazyListScope.populateSearchAndLibrary(
    searchState: SearchState,
    libraryUiState: LibraryUiState,
    onSearchHistoryClick: (String) -> Unit,
    allSelectedItemsUuids: Set<UUID>,
    disabledItemsUuids: List<UUID>,
    onClick: (CollectionAction) -> Unit
) {
    // History rows come first, and only while recent items are enabled.
    if (searchState.shouldShowRecentItems) {
        populateSearchHistory(searchState, onSearchHistoryClick)
    }
    // The same name/notes filter as visibleIndicesOf. Disabled items are greyed out and still show
    // a checked box, because allSelectedItemsUuids includes them.
    items(libraryUiState.libraryItems.visibleIndicesOf(searchState.query.text)) { item ->
        LibraryItem(
            itemModel = item,
            isInSelectMode = true,
            shouldDisableItem = disabledItemsUuids.contains(item.uuid),
            checkBoxState = if (allSelectedItemsUuids.contains(item.uuid)) ToggleableState.On else ToggleableState.Off,
            onClick = { onClick(CollectionAction.LibraryItem(item.uuid)) },
            shouldShowNavigateOption = false,
            shouldShowShareOption = false
        )
    }
}
