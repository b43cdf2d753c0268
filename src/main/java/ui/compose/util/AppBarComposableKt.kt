/*
 * Builds the app's top-bar pieces in Compose: close and back icon buttons, a sort control with a
 * dropdown of sort preferences, and two TopAppBar wrappers. Both wrappers fix the toolbar
 * background color and a 1dp elevation. The sort control keeps its open or closed flag in
 * remembered local state. Picking an item closes the menu, then passes the chosen SortPreference
 * to the caller. Visible labels and accessibility descriptions both come from string resources,
 * and alphabetical options get a direction argument.
 */
package ui.compose.util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.garmin.android.apps.explore.R
import theme.ThemeColors

/**
 * Custom composable helper to mimic the usual IconButton displayed in AppBar with navigation as a close(x) icon.
 */
@Composable
fun AppBarCancelButton(onClick: () -> Unit) {
    // The Icon carries the content description, so screen readers announce the cancel label for
    // the whole button.
    IconButton(
        onClick = onClick,
        content = {
            Icon(
                painter = painterResource(id = R.drawable.ic_close_white_24dp),
                contentDescription = stringResource(id = R.string.cancel_label),
                tint = ThemeColors.iconColor
            )
        }
    )
}

/**
 * Custom composable helper to mimic the usual IconButton displayed in AppBar with navigation as a back arrow(<-) icon.
 */
@Composable
fun NavigationIconBackButton(onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
        content = {
            Icon(
                painter = painterResource(id = R.drawable.ic_back),
                contentDescription = stringResource(id = R.string.content_desc_back_button_label),
                tint = ThemeColors.iconColor
            )
        }
    )
}

/**
 * Lists every entry of sortOptions in the set's iteration order. currentOption only decides which
 * row shows the check mark, and nothing here requires it to be in sortOptions.
 */
@Composable
fun SortButton(
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    sortOptionText: String,
    fontSize: TextUnit = TextUnit.Unspecified,
    currentOption: SortPreference,
    sortOptions: Set<SortPreference>,
    onOptionSelected: (option: SortPreference) -> Unit
) {
    // remember keeps the flag across recompositions, so the menu stays open until it is dismissed
    // or an item is chosen. The flag resets to false if the composable leaves composition.
    var showMenu by remember { mutableStateOf(false) }

    Box(modifier = modifier) {
        val accessibilityText = stringResource(R.string.sorting_collection_by_label)
        // The click toggles rather than opens the menu, so the button flips the flag on each
        // press.
        TextButtonWithIcon(
            text = sortOptionText,
            accessibilityText = accessibilityText,
            icon = icon,
            iconTint = ThemeColors.iconColor,
            fontSize = fontSize,
            onClick = { showMenu = !showMenu }
        )

        // Dismissing by tapping outside or pressing back only closes the menu and never calls
        // onOptionSelected.
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false }
        ) {
            // Each item closes the menu before reporting its option, and it reports even when the
            // chosen option equals currentOption.
            sortOptions.forEach { sortOption ->
                DropdownMenuItem(
                    onClick = {
                        showMenu = false
                        onOptionSelected(sortOption)
                    }
                ) {
                    Row(
                        modifier = Modifier.width(dimensionResource(R.dimen.sort_drop_down_item_width)),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // If the option has an alphabetical label resource, that text fills the
                        // detailed label's format argument. Otherwise the detailed label is
                        // resolved with no arguments.
                        val toLabel =
                            sortOption.getAlphabeticalLabelRes()?.let { stringResource(it) }
                        val optionLabel =
                            toLabel?.let { stringResource(sortOption.getDetailedLabelRes(), it) }
                                ?: stringResource(sortOption.getDetailedLabelRes())

                        // Alphabetical options are announced with their direction spelled out
                        val optionLabelForA11y = when (sortOption) {
                            // For NameAZ and NameZA the spoken label uses a separate direction
                            // string in place of the visible alphabetical label, so the on-screen
                            // text and the description can differ.
                            SortPreference.NameAZ -> {
                                val az =
                                    stringResource(R.string.sort_option_label_with_to_az)
                                stringResource(
                                    sortOption.getDetailedLabelRes(),
                                    az
                                )
                            }

                            SortPreference.NameZA -> {
                                val za =
                                    stringResource(R.string.sort_option_label_with_to_za)
                                stringResource(
                                    sortOption.getDetailedLabelRes(),
                                    za
                                )
                            }

                            else -> optionLabel
                        }

                        // The chosen label is wrapped in a sort-option template and set as the
                        // Text's content description.
                        val accessibilityText = stringResource(R.string.sort_items_option_label, optionLabelForA11y)
                        // The check icon is always laid out and is only fully transparent on
                        // unselected rows. This keeps every row the same width under SpaceBetween.
                        // For example, with three options and currentOption NameAZ, only the
                        // NameAZ row gets alpha 1f.
                        val selectedOptionAlpha = if (sortOption == currentOption) 1f else 0f

                        Text(
                            text = optionLabel,
                            modifier = Modifier.semantics {
                                contentDescription = accessibilityText
                            }
                        )
                        // A null content description keeps the icon silent, so the selected state
                        // is not spoken through this icon.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_check_white_24dp),
                            contentDescription = null,
                            modifier = Modifier.alpha(selectedOptionAlpha),
                            tint = ThemeColors.iconColor
                        )
                    }
                }
            }
        }
    }
}

/**
 * Custom composable helper to mimic the usual TopAppBar with a [title] and click listener and [actions] to display on the right.
 */
@Composable
fun TopAppBar(
    title: String = "",
    actions: @Composable RowScope.() -> Unit = {},
    navigationIcon: @Composable (() -> Unit)? = null,
    onClickTitle: () -> Unit = {},
) {
    // The title is cut to one line with an ellipsis. Only the text, not the whole bar, responds to
    // clicks. With the default empty title, an empty but clickable Text is still placed.
    androidx.compose.material.TopAppBar(
        title = {
            Text(
                text = title,
                modifier = Modifier.clickable { onClickTitle() },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        navigationIcon = navigationIcon,
        actions = actions,
        backgroundColor = colorResource(id = R.color.app_toolbar_background),
        elevation = 1.dp
    )
}

/**
 * Custom composable helper to mimic the usual TopAppBar with a composable [title] and [actions] to display on the right.
 */
@Composable
fun TopAppBar(
    title: @Composable () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
    navigationIcon: @Composable (() -> Unit)? = null,
) {
    // This applies the same colors and elevation as the string version. The caller supplies the
    // title composable, so no click handling or truncation is added here.
    androidx.compose.material.TopAppBar(
        title = title,
        navigationIcon = navigationIcon,
        actions = actions,
        backgroundColor = colorResource(id = R.color.app_toolbar_background),
        elevation = 1.dp
    )
}
