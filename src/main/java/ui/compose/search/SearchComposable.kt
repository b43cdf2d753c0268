/*
 * Builds the search bar in Compose: a rounded single-line text field, a leading icon that switches
 * between search and back, a clear button, and a row for one recent search entry. SearchTextField
 * shows searchState.query but never writes to it. Edits, focus changes, clearing, back and submit
 * all go out through callbacks, so the caller must update SearchState for the field's text or
 * icons to change. The isFocused parameter, not searchState.isFocused, decides the leading icon
 * and its click action. Submitting from the keyboard hides the soft keyboard first, then passes
 * the current query text to onSearch.
 */
package ui.compose.search

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.IconButton
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue

/**
 * The dimension is read in dp and its bare number is reused as sp, so 14dp becomes 14sp and the
 * user's font scale applies on top; one line, cut off with an ellipsis.
 */
val hintContent: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.hint_search_for_waypoints_courses),
        fontSize = dimensionResource(R.dimen.saved_tab_search_field_hint_text_size).value.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * A null content description marks the close icon as decorative for accessibility services.
 */
val iconContent: @Composable () -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_close_white_24dp), contentDescription = null)
}

/**
 * Shows a back arrow while focused and a magnifier otherwise, but calls the same onClick in both
 * states, so the caller decides what a click does.
 */
@Composable
fun SearchLeadingIcon(isFocused: Boolean, onClick: () -> Unit) {
    val resourceId = when (isFocused) {
        true -> R.drawable.ic_arrow_back_white_24dp
        false -> R.drawable.ic_search_white_24dp
    }
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(id = resourceId),
            contentDescription = null
        )
    }
}

/**
 * The whole fixed-height row is one click target, and it hands its own text to onClick.
 */
@Composable
fun SearchResultItemModel(text: String, onClick: (String) -> Unit) {

    Row(
        modifier = Modifier.fillMaxWidth()
            .height(dimensionResource(id = R.dimen.library_item_height))
            .padding(
                horizontal = dimensionResource(
                    id = R.dimen.saved_tab_search_history_icon_padding
                )
            )
            .clickable { onClick(text) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(
                id = R.drawable.ic_search_history_icon
            ),
            contentDescription = null
        )
        // Weight 1 makes the text take all space left between the two icons, which pins the arrow
        // icon to the row's end.
        Text(
            text = text,
            modifier = Modifier.weight(1.0f)
                .padding(horizontal = dimensionResource(id = R.dimen.medium_medium_margin)),
            fontSize = dimensionResource(id = R.dimen.saved_tab_text_button_text_size).value.sp,
        )
        // This icon has no click handler of its own, so a tap on it is handled by the row's
        // clickable.
        Icon(
            painter = painterResource(id = R.drawable.ic_top_left_arrow),
            contentDescription = null
        )
    }
}

/**
 * The keyboard action fires onSearch with searchState.query.text as read when the key is pressed,
 * so an empty query is passed as an empty string.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SearchTextField(
    searchState: SearchState,
    onQueryChange: (TextFieldValue) -> Unit,
    onSearchFocusChange: (Boolean) -> Unit,
    onClearQuery: () -> Unit,
    onBackPressed: () -> Unit,
    isFocused: Boolean,
    modifier: Modifier = Modifier,
    onSearch: (String) -> Unit
) {
    // The controller can be null when no soft keyboard controller is available, which is why it is
    // called with a safe call below.
    val keyboardController = LocalSoftwareKeyboardController.current

    // remember keeps one FocusRequester across recompositions, so the instance attached by the
    // focusRequester modifier is the same one the leading icon calls.
    val focusRequester = remember { FocusRequester() }
    // Making both indicator colours transparent removes the underline, so only the Surface's
    // rounded shape outlines the field.
    val textFieldColors = TextFieldDefaults.textFieldColors(
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
    )
    // Copies the ambient text style and changes only the font size, with the same dp-number-as-sp
    // conversion as the hint.
    val textStyle = LocalTextStyle.current.copy(
        fontSize = dimensionResource(id = R.dimen.saved_tab_search_field_text_size).value.sp
    )
    // Padding comes before height, so the height applies inside the margin: with a 48dp height and
    // an 8dp margin the bar takes 64dp.
    Surface(
        modifier = modifier.padding(dimensionResource(id = R.dimen.medium_normal_margin))
            .height(dimensionResource(id = R.dimen.saved_tab_search_field_height)),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.button_corner_radius_small))
    ) {
        // Back when focused, otherwise moves focus into the field
        val onLeadingIconClick = {
            when (isFocused) {
                true -> { onBackPressed() }
                // Focusing the field triggers onFocusChanged, which reports true to
                // onSearchFocusChange; the icon becomes a back arrow only after the caller passes
                // isFocused = true back in.
                false -> { focusRequester.requestFocus() }
            }
        }
        Box(contentAlignment = Alignment.CenterStart) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The field is controlled: value comes from searchState.query, so typing has no
                // visible effect unless onQueryChange stores the new value there.
                TextField(
                    value = searchState.query,
                    onValueChange = onQueryChange,
                    modifier = Modifier.fillMaxHeight()
                        .weight(1.0f)
                        .onFocusChanged { onSearchFocusChange(it.isFocused) }
                        .focusRequester(focusRequester),
                    textStyle = textStyle,
                    placeholder = {
                        Text(
                            text = stringResource(id = R.string.global_search_hint),
                            color = contentColorFor(backgroundColor = MaterialTheme.colors.background)
                                .copy(alpha = if (isSystemInDarkTheme()) 1f else 0.6f),
                            fontSize = dimensionResource(id = R.dimen.saved_tab_search_field_text_size).value.sp
                        )
                    },
                    leadingIcon = {
                        SearchLeadingIcon(
                            isFocused = isFocused,
                            onClick = onLeadingIconClick
                        )
                    },
                    trailingIcon = {
                        if (searchState.query.text.isNotEmpty()) {
                            // Shown only for non-empty text; it disappears once onClearQuery has
                            // made the query empty.
                            SearchTrailingIcon(
                                onClick = onClearQuery
                            )
                        }
                    },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(
                        onAny = {
                            keyboardController?.hide()
                            onSearch(searchState.query.text)
                        }
                    ),
                    singleLine = true,
                    colors = textFieldColors,
                )
            }
        }
    }
}

/**
 * The tint comes from contentColorFor on the theme background, so the icon contrasts with that
 * background.
 */
@Composable
fun SearchTrailingIcon(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(id = R.drawable.ic_clear_search_white_24dp),
            contentDescription = null,
            tint = contentColorFor(backgroundColor = MaterialTheme.colors.background)
        )
    }
}
