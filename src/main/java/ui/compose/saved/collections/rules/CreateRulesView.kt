/*
 * Draws the screen for setting the automatic rules of a saved collection, in Jetpack Compose.
 * RulesMainPageContent shows a two-column grid of cards, one for each CollectionRuleType. It holds
 * no state of its own: save, cancel, rule toggles and system back all go out as CollectionAction
 * values through one onClick callback. A card shows as selected only when the caller's
 * rulesToggleStates map has an entry for that type. Each card is drawn by ruleItem through
 * SelectableIconWithText, while FilterToggle is a separate switch row that sums up one rule's
 * current value.
 */
package ui.compose.saved.collections.rules

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import calendar.CalendarState

import com.garmin.android.apps.explore.R

import app.library.entity.CollectionRule

import app.collections.nav.CollectionAction

import ui.devices.PairedDevice
import collectionrules.itemType
import androidx.compose.material.TextButton
import ui.compose.util.NavigationIconBackButton

import theme.accentColor
import theme.backgroundColor
import theme.cardBackgroundColor
import theme.switchColors
import theme.textPrimaryColor
import theme.textSecondaryColor

import ui.compose.saved.collections.DiscardChangesDialog
import ui.compose.saved.collections.formatDateRange
import ui.compose.util.ListItemDivider
import ui.compose.util.TopAppBar
import ui.compose.util.fontDimensionResource
import ui.stringformat.DateFormatter

/**
 * Shows one rule as a card row with an icon, a title, a one-line summary and a switch. The row
 * click and the switch both call onClick without a new value, so the caller decides the next
 * state; filterState is only read here and never changed.
 */
@Composable
fun FilterToggle(
    dateFormatter: DateFormatter,
    ruleType: Pair<CollectionRuleType, CollectionRule>,
    pairedDevicesList: List<PairedDevice>,
    filterState: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val cornerRadius: Dp = dimensionResource(id = R.dimen.rules_card_corner_radius)
    // Bottom corners are square while the rule is enabled
    val toggleBackgroundRadiusState: Dp = if (filterState) 0.dp else dimensionResource(id = R.dimen.rules_card_corner_radius)
    // The outer Column stacks the row above an optional divider; while the rule is on, the row's
    // square bottom corners meet that divider.
    Column {
        Row(
            modifier = modifier
                .background(
                    color = cardBackgroundColor(),
                    shape = RoundedCornerShape(
                        cornerRadius,
                        cornerRadius,
                        toggleBackgroundRadiusState,
                        toggleBackgroundRadiusState
                    )
                )
                .clickable(onClick = onClick)
                .padding(
                    horizontal = dimensionResource(R.dimen.medium_large_margin),
                    vertical = dimensionResource(R.dimen.medium_small_margin)
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The icon is tinted with the accent color while the rule is on and a grey color
            // resource while it is off. It has no content description, since the title text beside
            // it already names the rule.
            Icon(
                painter = painterResource(id = ruleType.first.getIconRes()),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(id = R.dimen.no_activities_image_width)),
                tint = if (filterState) accentColor() else
                    colorResource(id = R.color.chart_details_info_item_title_color)
            )

            // weight(1f) gives this text column all the width left between the icon and the
            // switch, and SpaceBetween keeps the switch at the end of the row.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = dimensionResource(R.dimen.medium_small_margin)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = ruleType.first.getTitleRes()),
                    color = textPrimaryColor,
                    fontSize = fontDimensionResource(id = R.dimen.text_size_medium),
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = 0.sp
                )

                // Picks the summary text and its color as a Pair that is split into two values.
                // While the rule is on, every branch uses the accent color. While it is off, the
                // summary is always label_off in the secondary text color, whatever value the rule
                // holds.
                val (ruleDescription, textColor) = if (filterState) {
                    when (ruleType.first) {

                        CollectionRuleType.DATE -> {
                            // This safe cast yields null for any rule that is not a DateRange.
                            // Both that case and an unbounded range show the "none selected" label
                            // rather than a formatted range.
                            val value = ruleType.second as? CollectionRule.DateRange
                            if (value == null || value.isUnbounded) {
                                stringResource(id = R.string.label_collection_rules_none_selected) to
                                    accentColor()
                            } else {
                                val formattedString = value.formatDateRange(dateFormatter)

                                formattedString to accentColor()
                            }
                        }

                        // The location summary is always the "none selected" label;
                        // ruleType.second is not read here.
                        CollectionRuleType.LOCATION -> {
                            stringResource(id = R.string.label_collection_rules_none_selected) to
                                accentColor()
                        }

                        CollectionRuleType.DEVICE -> {
                            // This is a hard cast, so the rule paired with DEVICE must be a
                            // DeviceRule, or a ClassCastException is thrown during composition.
                            val deviceValue = (ruleType.second as CollectionRule.DeviceRule).unitIds
                            if (deviceValue.isEmpty()) {
                                stringResource(id = R.string.label_collection_rules_none_selected) to
                                    accentColor()
                            } else {
                                // Only stored unit ids that match a currently paired device get a
                                // name. For example, ids {1, 2} with only device 1 paired show
                                // only device 1's name, and when no id matches the summary is an
                                // empty string rather than the "none selected" label.
                                val selectedDevicesList =
                                    pairedDevicesList.filter { deviceValue.contains(it.id) }

                                // Names follow the order of pairedDevicesList, not the order of
                                // the stored ids, and are joined with the comma_with_space string
                                // resource.
                                val deviceNamesString = selectedDevicesList
                                    .map { it.name() }
                                    .joinToString(
                                        separator = stringResource(id = R.string.comma_with_space)
                                    )

                                deviceNamesString to accentColor()
                            }
                        }

                        CollectionRuleType.ITEM_TYPE -> {
                            // The rule paired with ITEM_TYPE must be an ItemTypes, because this is
                            // also a hard cast. Each stored type is mapped to its item type
                            // through the itemType extension, so the list keeps one entry for each
                            // stored type.
                            val itemTypeValue = (ruleType.second as CollectionRule.ItemTypes).types
                                .map { objectType ->
                                    objectType.itemType
                                }

                            // This mapped list has the same size as the stored types, so it is
                            // empty exactly when the rule holds no types.
                            if (itemTypeValue.isEmpty()) {
                                stringResource(id = R.string.label_collection_rules_none_selected) to
                                    accentColor()
                            } else {
                                // Each item type becomes its localized label, in stored order,
                                // joined with the same comma separator used for devices.
                                val typeNamesString = itemTypeValue
                                    .map { itemType ->
                                        stringResource(id = itemType.getLabelRes())
                                    }
                                    .joinToString(
                                        separator = stringResource(id = R.string.comma_with_space)
                                    )

                                typeNamesString to accentColor()
                            }
                        }
                    }
                } else {
                    stringResource(id = R.string.label_off) to
                        textSecondaryColor
                }

                Text(
                    text = ruleDescription,
                    color = textColor,
                    fontSize = fontDimensionResource(id = R.dimen.text_size_small),
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = 0.sp
                )
            }

            // The switch ignores the Boolean it is given and calls onClick, so a switch tap and a
            // row tap act the same.
            Switch(
                checked = filterState,
                onCheckedChange = { onClick() },
                colors = switchColors
            )
        }

        // The divider appears only while the rule is on. It is indented by the medium_large margin
        // and uses the card background color.
        if (filterState) {
            ListItemDivider(
                indent = dimensionResource(id = R.dimen.medium_large_margin),
                dividerColor = cardBackgroundColor()
            )
        }
    }
}

/**
 * Draws secondary descriptive text in a fixed color and size; the caller gives the text and its
 * placement through modifier.
 */
@Composable
fun RuleDescriptionText(
    text: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = text,
        modifier = modifier,
        color = colorResource(id = R.color.speed_chart_info_field_text_color),
        fontSize = fontDimensionResource(id = R.dimen.text_size_small_medium),
        fontStyle = FontStyle.Normal,
        fontWeight = FontWeight.Normal,
        letterSpacing = 0.sp
    )
}

/**
 * Builds the main rules page from caller state and returns every user action through onClick. The
 * Done button is enabled by shouldEnableSaveButton, and selectedItemsCount is shown in the bottom
 * bar, defaulting to 0.
 */
@Composable
fun RulesMainPageContent(
    onClick: (CollectionAction) -> Unit,
    collectionName: String,
    selectedItemsCount: Int = 0,
    calendarState: CalendarState,
    rulesToggleStates: Map<CollectionRuleType, CollectionRule>,
    displayConfirmationDialog: Boolean,
    pairedDevicesList: List<PairedDevice>,
    shouldEnableSaveButton: Boolean = true,
    dateFormatter: DateFormatter,
    currentIndex: Int,
    increaseMonth: () -> Unit,
    decreaseMonth: () -> Unit
) {
    // The top bar title is formatted with collectionName. Done sends CollectionAction.Save and the
    // navigation back icon sends CollectionAction.Cancel.
    Scaffold(

        topBar = {
            TopAppBar(
                title = stringResource(id = R.string.title_rules_for_collection, collectionName),
                actions = {
                    TextButton(
                        onClick = { onClick(CollectionAction.Save) },
                        enabled = shouldEnableSaveButton,
                        content = ComposableSingletonsCreateRulesViewKt.doneButtonContent
                    )
                },
                navigationIcon = {
                    NavigationIconBackButton(
                        onClick = { onClick(CollectionAction.Cancel) }
                    )
                }
            )
        },

        bottomBar = {
            Box(
                modifier = Modifier
                    .background(color = backgroundColor())
                    .fillMaxWidth()
                    .padding(dimensionResource(R.dimen.medium_normal_margin)),
                contentAlignment = Alignment.Center,
            ) {
                // The bottom bar shows label_items_selected formatted with selectedItemsCount, so
                // a count of 3 fills that string with 3.
                Text(
                    text = stringResource(id = R.string.label_items_selected, selectedItemsCount),
                    fontSize = fontDimensionResource(R.dimen.text_size_medium_small),
                    fontStyle = FontStyle.Normal,
                    fontWeight = FontWeight.Normal,
                    letterSpacing = 0.sp
                )
            }
        }

    ) { paddingValues ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .padding(paddingValues),
            contentPadding = PaddingValues(horizontal = dimensionResource(R.dimen.saved_tab_horizontal_margin))
        ) {
            // Adds one card for each enum entry in declaration order, two cards per row, so the
            // four rule types fill two rows.
            items(CollectionRuleType.entries) {
                when (it) {
                    // The second ToggleRule argument is true when the map has no entry for the
                    // type, which asks to turn the rule on, and false when an entry exists. For
                    // example, with no DATE entry a tap sends ToggleRule(DATE, true).
                    CollectionRuleType.DATE -> ruleItem(
                        title = stringResource(id = R.string.title_date_range_rule),
                        iconRes = R.drawable.ic_rules_date,
                        iconHeight = dimensionResource(id = R.dimen.rules_date_icon_height),
                        iconWidth = dimensionResource(id = R.dimen.rules_date_icon_width),
                        isSelected = rulesToggleStates[it].isCollectionRuleSet(),
                        onClick = {
                            onClick(CollectionAction.ToggleRule(CollectionRuleType.DATE, rulesToggleStates[CollectionRuleType.DATE] == null))
                        }
                    )

                    // The location card is never drawn as selected, but a tap still sends a toggle
                    // that depends on whether the map holds a LOCATION entry.
                    CollectionRuleType.LOCATION -> ruleItem(
                        title = stringResource(id = R.string.title_location_rule),
                        iconRes = R.drawable.ic_rule_location,
                        iconHeight = dimensionResource(id = R.dimen.rules_item_icon_height),
                        iconWidth = dimensionResource(id = R.dimen.rules_item_icon_width),
                        isSelected = false,
                        onClick = {
                            onClick(
                                CollectionAction.ToggleRule(CollectionRuleType.LOCATION, rulesToggleStates[CollectionRuleType.LOCATION] == null)
                            )
                        }
                    )

                    // The device card uses the date card's icon dimensions with its own monochrome
                    // device icon. Its selection and toggle follow the same map lookup as the date
                    // card.
                    CollectionRuleType.DEVICE -> ruleItem(
                        title = stringResource(id = R.string.title_device_rule),
                        iconRes = R.drawable.ic_devices_monochrome,
                        iconHeight = dimensionResource(id = R.dimen.rules_date_icon_height),
                        iconWidth = dimensionResource(id = R.dimen.rules_date_icon_width),
                        isSelected = rulesToggleStates[it].isCollectionRuleSet(),
                        onClick = {
                            onClick(
                                CollectionAction.ToggleRule(CollectionRuleType.DEVICE, rulesToggleStates[CollectionRuleType.DEVICE] == null)
                            )
                        }
                    )

                    // The item-type card uses a square icon, with the same resource for width and
                    // height. Its selection and toggle follow the same map lookup as the other
                    // cards.
                    CollectionRuleType.ITEM_TYPE -> ruleItem(
                        title = stringResource(id = R.string.title_item_type_rule),
                        iconRes = R.drawable.ic_type_activity,
                        iconHeight = dimensionResource(id = R.dimen.object_type_type_dimension),
                        iconWidth = dimensionResource(id = R.dimen.object_type_type_dimension),
                        isSelected = rulesToggleStates[it].isCollectionRuleSet(),
                        onClick = {
                            onClick(
                                CollectionAction.ToggleRule(CollectionRuleType.ITEM_TYPE, rulesToggleStates[CollectionRuleType.ITEM_TYPE] == null)
                            )
                        }
                    )
                }
            }
        }
    }

    // The discard dialog is shown only while the caller sets displayConfirmationDialog. It gets
    // the same onClick, so its choices go through the same action dispatcher.
    if (displayConfirmationDialog) {
        DiscardChangesDialog(onClick = onClick)
    }

    // A system back press sends ClearSearch rather than Cancel; this handler is active for as long
    // as the page is in composition.
    BackHandler {
        onClick(CollectionAction.ClearSearch)
    }
}

/**
 * Draws a fixed-size square card with an icon at the top and a one-line label at the bottom. When
 * isSelected is true, the card gets an accent-colored border and a selected background.
 */
@Composable
fun SelectableIconWithText(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    icon: Painter,
    tint: Color,
    iconWidth: Dp,
    iconHeight: Dp,
    text: String,
    isSelected: Boolean
) {
    Box(modifier = modifier.fillMaxWidth()) {
        // Padding comes before size, so the margin sits outside the card. The clip comes before
        // clickable, so the touch ripple stays inside the rounded corners. The border and
        // background are added only when the card is selected.
        Box(
            modifier = modifier
                .padding(dimensionResource(R.dimen.medium_normal_margin))
                .size(dimensionResource(R.dimen.rules_item_card_size))
                .clip(RoundedCornerShape(dimensionResource(R.dimen.rules_card_corner_radius)))
                .clickable { onClick() }
                .then(
                    if (isSelected) Modifier
                        .border(
                            width = dimensionResource(R.dimen.rules_item_card_border_width),
                            color = accentColor(),
                            shape = RoundedCornerShape(dimensionResource(R.dimen.rules_card_corner_radius))
                        )
                        .background(
                            color = colorResource(R.color.rules_selected_item_background_color),
                            shape = RoundedCornerShape(dimensionResource(R.dimen.rules_card_corner_radius))
                        )
                    else Modifier
                )
        ) {
            // The icon is pinned to the top center at the size the caller gives, so each rule type
            // can use its own icon proportions.
            Icon(
                painter = icon,
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = dimensionResource(R.dimen.large_small_margin))
                    .size(iconWidth, iconHeight),
                tint = tint
            )

            // The label is white when selected and grey otherwise, and is cut to a single line
            // with an ellipsis when the card is too narrow.
            Text(
                text = text,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = dimensionResource(R.dimen.medium_small_margin)),
                color = colorResource(
                    if (isSelected) R.color.white
                    else R.color.chart_details_info_item_title_color
                ),
                fontSize = fontDimensionResource(R.dimen.rules_item_name_text_size),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/** Whether a rule of this kind is on. */
private fun CollectionRule?.isCollectionRuleSet(): Boolean = this != null

/** One rule kind's card on the rules page: tinted with the accent color while the rule is on. */
@Composable
private fun ruleItem(
    title: String,
    iconRes: Int,
    iconHeight: Dp,
    iconWidth: Dp,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The same isSelected value drives both the icon tint here and the card's border, background
    // and label color inside SelectableIconWithText, so they always change together.
    SelectableIconWithText(
        onClick = onClick,
        icon = painterResource(id = iconRes),
        tint = if (isSelected) accentColor() else colorResource(id = R.color.chart_details_info_item_title_color),
        iconWidth = iconWidth,
        iconHeight = iconHeight,
        text = title,
        isSelected = isSelected
    )
}
