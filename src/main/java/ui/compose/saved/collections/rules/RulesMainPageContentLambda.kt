/*
 * Builds the rules page grid as a lazy grid content function. It emits one top header item and
 * then, for each rule type in turn, a rule row, that type's option items, and a header for the
 * type. Whether a rule type is active comes only from whether rulesToggleStates has an entry for
 * it, and option items appear only for active types. Every card tap becomes a CollectionAction
 * passed to onClick. Calendar items, month paging and currentIndex are handed to calendarSection
 * unchanged.
 */
package ui.compose.saved.collections.rules

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import b1.f0_2
import theme.cardBackgroundColor
import coil.compose.rememberAsyncImagePainter
import com.garmin.android.apps.explore.R
import app.library.entity.CollectionRule
import ui.compose.saved.collections.rules.calendar.calendarSection
import ui.stringformat.DateFormatter
import app.collections.nav.CollectionAction
import ui.devices.PairedDevice
import app.collection.mapping.toItemType
import x00.CalendarState
import app.settings3.hasEvenSize

// Grid content of the rules main page: a header per rule type followed by that rule's options.
private class RulesMainPageContentLambda(
    private val rulesToggleStates: Map<CollectionRuleType, CollectionRule>,
    private val calendarState: CalendarState,
    private val onClick: (CollectionAction) -> Unit,
    private val currentIndex: Int,
    private val increaseMonth: (() -> Unit),
    private val decreaseMonth: (() -> Unit),
    private val pairedDevicesList: List<PairedDevice>,
    private val dateFormatter: DateFormatter,
) : Function1<LazyGridScope, Unit> {
    /**
     * Items are emitted in call order, and that order is the order they appear in the grid, so the
     * sequence of item calls below sets the page layout.
     */
    override fun invoke(itemsScope: LazyGridScope) {
        with(itemsScope) {
            // A span of maxLineSpan makes the item fill a whole row whatever the grid's column
            // count.
            item(span = { GridItemSpan(maxLineSpan) }, content = { itemHeaderLambda() })

            // Sections follow the order returned by allValues().
            CollectionRuleType.allValues().forEach { type ->
                val currentRule = rulesToggleStates[type]
                // A missing map entry means the rule is off, so none of that type's options are
                // emitted.
                val isActive = (currentRule != null)

                // The rule row gets the whole toggle map, not only currentRule, along with the
                // active flag.
                item(span = { GridItemSpan(maxLineSpan) }, content = {
                    ruleItem(
                        type,
                        rulesToggleStates,
                        dateFormatter,
                        pairedDevicesList,
                        isActive,
                        onClick
                    )
                })

                when (type) {
                    CollectionRuleType.DEVICE -> {
                        if (isActive) {
                            // Each device card spans a single column, so the cards fill the grid's
                            // columns side by side.
                            itemsIndexed(pairedDevicesList, span = { _, _ ->
                                GridItemSpan(1)
                            }) { index, item ->
                                val icon = when (item) {
                                    is PairedDevice.Icon -> {
                                        // Icon devices load their image asynchronously, and
                                        // Default devices fall back to the bundled app icon.
                                        rememberAsyncImagePainter(item.icon())
                                    }
                                    is PairedDevice.Default -> {
                                        painterResource(R.drawable.explore_app_icon)
                                    }
                                }
                                // This needs the DEVICE entry to be a DeviceRule; any other rule
                                // class under this key throws a ClassCastException. isActive has
                                // already shown the entry is not null.
                                val deviceRule = rulesToggleStates[type] as CollectionRule.DeviceRule
                                // A device is checked when its id is among the rule's unitIds.
                                val isStopChecked =
                                    deviceRule.unitIds.contains(item.id())

                                // With an even count the last row holds two cards, so the second-to-last
                                // card takes the bottom-start corner.
                                val shape = if (hasEvenSize(pairedDevicesList)) {
                                    RoundedCornerShape(
                                        bottomStart = if (index == pairedDevicesList.lastIndex - 1) {
                                            dimensionResource(R.dimen.rules_card_corner_radius)
                                        } else {
                                            0.dp
                                        },
                                        bottomEnd = if (index == pairedDevicesList.lastIndex) {
                                            dimensionResource(R.dimen.rules_card_corner_radius)
                                        } else {
                                            0.dp
                                        }
                                    )
                                } else {
                                    // When hasEvenSize is false, the last card sits alone in its
                                    // row and rounds both bottom corners. For example, with 3
                                    // devices lastIndex is 2, so only index 2 gets rounded
                                    // corners.
                                    RoundedCornerShape(
                                        bottomStart = if (index == pairedDevicesList.lastIndex) {
                                            dimensionResource(R.dimen.rules_card_corner_radius)
                                        } else {
                                            0.dp
                                        },
                                        bottomEnd = if (index == pairedDevicesList.lastIndex) {
                                            dimensionResource(R.dimen.rules_card_corner_radius)
                                        } else {
                                            0.dp
                                        }
                                    )
                                }

                                // The device tint does not depend on isStopChecked, unlike the
                                // item-type cards, whose tint follows the checked state.
                                val tint = f0_2.b.e()
                                val label = item.displayName()
                                val iconHeight = dimensionResource(R.dimen.device_rule_icon_height)
                                val iconWidth = dimensionResource(R.dimen.device_rule_icon_width)
                                val modifier = Modifier.background(cardBackgroundColor(), shape)
                                // Keyed on onClick and item, this keeps the same lambda across
                                // recompositions until either one changes.
                                val onDeviceClick = remember(onClick, item) {
                                    { onClick(CollectionAction.ToggleDevice(item)) }
                                }

                                // Arguments are positional, and width comes before height, so
                                // swapping them changes the icon size.
                                RuleOptionCard(
                                    modifier,
                                    onDeviceClick,
                                    icon,
                                    tint,
                                    iconWidth,
                                    iconHeight,
                                    label,
                                    isStopChecked
                                )
                            }
                        }
                    }
                    CollectionRuleType.ITEM_TYPE -> {
                        if (isActive) {
                            // The options are a fixed pair shown in this order: waypoint first,
                            // then course.
                            val itemTypes = listOf(ItemType.WAYPOINT, ItemType.COURSE)
                            // A null span leaves each option at the default single cell, and null
                            // keys fall back to position-based identity.
                            itemsIndexed(itemTypes, key = null,
                                span = null,
                                contentType = { index, item ->
                                    null
                                }) { index, item ->
                                val isChecked =
                                    (rulesToggleStates[type] as CollectionRule.ItemTypes).types.map {
                                        it.toItemType()
                                    }.contains(item)

                                // The course icon is laid out with width and height swapped.
                                val iconHeight = if (item == ItemType.COURSE) {
                                    dimensionResource(R.dimen.item_type_rule_icon_width)
                                } else {
                                    dimensionResource(R.dimen.item_type_rule_icon_height)
                                }
                                val iconWidth = if (item == ItemType.COURSE) {
                                    dimensionResource(R.dimen.item_type_rule_icon_height)
                                } else {
                                    dimensionResource(R.dimen.item_type_rule_icon_width)
                                }
                                val label = stringResource(item.getLabelRes())
                                val icon = painterResource(item.getIconRes())
                                // A checked option is tinted with the primary color, and an
                                // unchecked one with the muted title color.
                                val tint = colorResource(
                                    if (isChecked) R.color.colorPrimary else R.color.chart_details_info_item_title_color
                                )

                                // With two options lastIndex is 1, so WAYPOINT (index 0) rounds
                                // bottom-start and COURSE (index 1) rounds bottom-end, forming the
                                // rounded bottom of the pair.
                                val modifier = Modifier.background(
                                    cardBackgroundColor(),
                                    RoundedCornerShape(
                                        bottomStart = if (index == itemTypes.lastIndex - 1) {
                                            dimensionResource(R.dimen.rules_card_corner_radius)
                                        } else {
                                            0.dp
                                        },
                                        bottomEnd = if (index == itemTypes.lastIndex) {
                                            dimensionResource(R.dimen.rules_card_corner_radius)
                                        } else {
                                            0.dp
                                        }
                                    )
                                )
                                // The item-type toggle lambda is remembered in the same way as the
                                // device one, keyed on onClick and item.
                                val onItemTypeClick = remember(onClick, item) {
                                    { onClick(CollectionAction.ToggleItemType(item)) }
                                }

                                RuleOptionCard(
                                    modifier,
                                    onItemTypeClick,
                                    icon,
                                    tint,
                                    iconWidth,
                                    iconHeight,
                                    label,
                                    isChecked
                                )
                            }
                        }
                    }
                    CollectionRuleType.LOCATION -> {
                        if (isActive) {
                            // Location has no option cards, so when it is active only a full-width
                            // spacer is added.
                            item(span = { GridItemSpan(maxLineSpan) }, content = { spacerLambda() })
                        }
                    }
                    CollectionRuleType.DATE -> {
                        if (isActive) {
                            // The calendar's month paging is wired through increaseMonth and
                            // decreaseMonth, and currentIndex is passed through as given.
                            calendarSection(
                                calendarState,
                                onClick,
                                currentIndex,
                                increaseMonth,
                                decreaseMonth
                            )
                        }
                    }
                    else -> {
                        // Any other rule type adds nothing between its rule row and its header.
                        Unit
                    }
                }

                // The type header is emitted last in each pass, so it appears after that type's
                // options and before the next type's rule row.
                item(span = { GridItemSpan(maxLineSpan) }, content = {
                    ruleHeader(type)
                })
            }
        }
    }
}
