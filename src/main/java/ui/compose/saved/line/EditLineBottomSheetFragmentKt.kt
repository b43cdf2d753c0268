/*
 * Renders the edit screen for a saved line: a name field and a row of color swatches, both bound
 * to an EditLineViewModel. The composable reads the view model's editedLine state and derives the
 * field text and the highlighted swatch from it on each recomposition. Typing sends the new name
 * to setLineName, and tapping a swatch sends the color to setLineColor. The view model's next
 * emission then redraws the screen. When the line is null, the name and placeholder are empty and
 * no swatch is highlighted.
 */
package ui.compose.saved.line

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.LineColor
import display.assets.colorValue
import ui.compose.util.CustomTextField
import ui.compose.util.fontDimensionResource
import ui.stringformat.DateFormatter
import java.util.Locale

/**
 * Builds the whole edit form; formatter is only used to turn the line's creation date into the
 * name field's placeholder.
 */
@Composable
fun EditLineContent(viewModel: EditLineViewModel, formatter: DateFormatter) {
    // collectAsState subscribes to editedLine, and reading value here makes this composable
    // recompose on every new emission.
    val line = viewModel.editedLine.collectAsState().value

    // Transparent indicators remove the underline; this one colors object also supplies the text,
    // cursor and background colors below, so they stay consistent.
    val textFieldColors = TextFieldDefaults.textFieldColors(
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent
    )
    // Remembered so the same interaction source instance survives recomposition and is handed to
    // CustomTextField each time.
    val interactionSource = remember { MutableInteractionSource() }
    // Used by the keyboard Done action to take focus away from the name field.
    val focusManager = LocalFocusManager.current
    // Remembered so the cursor and selection persist across recompositions; it starts empty with
    // the caret at position 0.
    var lineTextFieldValue by remember { mutableStateOf(TextFieldValue("", selection = TextRange.Zero)) }
    // The text is replaced from the view model on every recomposition while the local selection is
    // kept. For example, typing "Trail" stores the value with the caret at 5 and sends "Trail" to
    // setLineName. When the line comes back named "Trail", copy leaves both the text and the caret
    // unchanged. A null line or name yields "".
    lineTextFieldValue =
        lineTextFieldValue.copy(text = line?.name.orEmpty())
    // Locale.ROOT keeps the upper-casing independent of the device locale.
    val nameText = stringResource(id = R.string.label_name).uppercase(Locale.ROOT)
    // Shared start, top and end padding for the name label.
    val marginSide = dimensionResource(id = R.dimen.saved_tab_horizontal_margin)
    // Fills the screen on the surface color and scrolls vertically so both sections stay reachable
    // on short screens.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.surface)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Upper-cased section label shown above the name field.
        Text(
            text = nameText,
            modifier = Modifier.padding(start = marginSide, top = marginSide, end = marginSide),
            color = colorResource(id = R.color.chart_details_info_item_title_color),
            fontSize = fontDimensionResource(id = R.dimen.saved_tab_activity_label_text_size),
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp,
        )
        // The view model is updated before the local value so both hold the same text by the next
        // recomposition. The field is single-line, Done clears focus, and the placeholder is the
        // creation date formatted with its year, or empty when the line or date is null.
        CustomTextField(value = lineTextFieldValue,
            onValueChange = {
                viewModel.setLineName(it.text)
                lineTextFieldValue = it
            },
            textStyle = TextStyle(
                color = textFieldColors.textColor(enabled = true).value,
                fontSize = fontDimensionResource(id = R.dimen.text_size_medium_large),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            ),
            cursorBrush = SolidColor(textFieldColors.cursorColor(isError = false).value),
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.medium_large_margin),
                    top = dimensionResource(id = R.dimen.small_margin),
                    end = dimensionResource(id = R.dimen.medium_large_margin)
                )
                .height(
                    dimensionResource(id = R.dimen.edit_waypoint_name_text_field_height)
                )
                .background(
                    textFieldColors.backgroundColor(enabled = true).value, RoundedCornerShape(
                        dimensionResource(id = R.dimen.corner_radius_very_small)
                    )
                )
                .fillMaxWidth(),
            singleLine = true,
            keyboardActions = KeyboardActions(onDone = {
                focusManager.clearFocus()
            }),
            colors = textFieldColors,
            interactionSource = interactionSource,
            placeholder = line?.creationDate?.let { formatter.formatDateWithYear(it) }.orEmpty(),
            placeHolderTextAlign = TextAlign.Center)

        /**LINE COLOR*/

        val lineColorText = stringResource(id = R.string.title_line_color).uppercase(Locale.ROOT)
        // Label for the color row; it is padded with medium_large_margin to line up with the name
        // field rather than with marginSide.
        Text(
            text = lineColorText,
            modifier = Modifier.padding(
                start = dimensionResource(id = R.dimen.medium_large_margin),
                top = dimensionResource(id = R.dimen.medium_normal_margin),
                end = dimensionResource(id = R.dimen.medium_large_margin)
            ),
            color = colorResource(id = R.color.chart_details_info_item_title_color),
            fontSize = fontDimensionResource(id = R.dimen.saved_tab_activity_label_text_size),
            fontStyle = FontStyle.Normal,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp,
        )
        // Horizontally scrolling row whose outer padding and gap between swatches both use
        // medium_large_margin.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentPadding = PaddingValues(dimensionResource(R.dimen.medium_large_margin)),
            horizontalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.medium_large_margin)
            )
        ) {
            // One circular swatch per LineColor constant, in declaration order, filled with that
            // color. Only the swatch equal to the line's lineColor gets two circular strokes, one
            // in its own color and one in the surface color; the others are just sized. Both
            // branches then get the same click handler.
            items(LineColor.values()) { color ->
                Surface(
                    modifier = (if (color == line?.lineColor)
                        Modifier
                            .border(
                                dimensionResource(R.dimen.edit_line_circle_color_stroke),
                                Color(color.colorValue()),
                                CircleShape,
                            )
                            .border(
                                dimensionResource(R.dimen.edit_line_circle_background_stroke),
                                MaterialTheme.colors.surface,
                                CircleShape
                            )
                            .size(dimensionResource(R.dimen.edit_line_line_color_circle_size))
                    else
                        Modifier.size(
                            dimensionResource(R.dimen.edit_line_line_color_circle_size)
                        )).clickable {
                            // The highlight moves only after editedLine emits a line carrying the
                            // new color, since selection is derived from the view model and not
                            // kept locally.
                            viewModel.setLineColor(color)
                        },
                    shape = CircleShape,
                    color = Color(color.colorValue()),
                    content = {}
                )
            }
        }
    }
}
